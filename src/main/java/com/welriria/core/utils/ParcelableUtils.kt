/*
 * Reads and writes a nullable Date and a String map to a Parcel, and each read must follow the
 * same order as its matching write. A null Date is written as -1 and read back as null. A map is
 * written as a keys array then a values array taken from the same map, so positions line up; null
 * or empty maps become two empty arrays and read back as an empty map.
 */
package com.welriria.core.utils

import android.os.Parcel
import java.util.Date
import java.util.HashMap

object ParcelableUtils {
    
    fun readDate(parcel: Parcel?): Date? {
        var date: Date? = null
        
        if (parcel != null) {
            val longDate = parcel.readLong()
            if (longDate != -1L) date = Date(longDate)
        }
        
        return date
    }
    
    fun writeDate(date: Date?, out: Parcel) {
        out.writeLong(date?.time ?: -1L)
    }
    
    fun readStringMap(parcel: Parcel?): Map<String, String>? {
        val headersMap = HashMap<String, String>()
        
        if (parcel != null) {
            val headerKeys = parcel.createStringArray()
            val headerValues = parcel.createStringArray()
            if (headerKeys != null && headerValues != null) {
                for (i in headerKeys.indices) {
                    headersMap[headerKeys[i]] = headerValues[i]
                }
            }
        }
        return headersMap
    }
    
    fun writeStringMap(map: Map<String, String>?, out: Parcel) {
        if (map != null && map.isNotEmpty()) {
            val headerKeys = map.keys.toTypedArray()
            val headerValues = map.values.toTypedArray()
            out.writeStringArray(headerKeys)
            out.writeStringArray(headerValues)
        } else {
            out.writeStringArray(arrayOf())
            out.writeStringArray(arrayOf())
        }
    }
}
