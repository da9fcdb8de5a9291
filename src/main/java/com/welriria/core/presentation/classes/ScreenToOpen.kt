/*
 * A Parcelable holding a screen name plus string extras, so typed values travel between components
 * as text. Dates are stored as millisecond timestamps and longs as decimal text. The typed getters
 * parse these back and return null when the key is missing or, for numbers and dates, when parsing
 * fails. The parcel constructor must read in the same order writeToParcel writes: the screen
 * first, then the extras map.
 */
package com.welriria.core.presentation.classes

import android.os.Parcel
import android.os.Parcelable
import com.welriria.core.log.SundioLog
import com.welriria.core.utils.ParcelableUtils
import java.util.Date
import java.util.HashMap

class ScreenToOpen : Parcelable {

    private val TAG = "ScreenToOpen"

    var screen: String
        private set
    /**
     * This field is public and can be set to null. putExtra then creates a fresh map, while the
     * getters return null until a value is put.
     */
    var extras: MutableMap<String, String>?

    @JvmOverloads
    constructor(screen: String, extras: MutableMap<String, String> = HashMap()) : super() {
        this.screen = screen
        this.extras = extras
    }

    protected constructor(parcel: Parcel) {
        screen = parcel.readString()!!
        extras = ParcelableUtils.readStringMap(parcel)!!.toMutableMap()
    }

    fun getExtra(key: String): String? {
        return extras?.get(key)
    }

    fun getDateExtra(key: String): Date? {
        return parseStringToDateOrNull(extras?.get(key))
    }

    fun getLongExtra(key: String): Long? {
        return parseStringToLongOrNull(extras?.get(key))
    }

    fun getBooleanExtra(key: String): Boolean? {
        return parseStringToBooleanOrNull(extras?.get(key))
    }

    fun putExtra(key: String, value: String) {
        if (extras == null)
            extras = HashMap()

        extras?.set(key, value)
    }

    fun putExtra(key: String, value: Date?) {
        putExtra(key, parseDateToStringOrNull(value))
    }

    fun putExtra(key: String, value: Long?) {
        putExtra(key, parseLongToStringOrNull(value))
    }

    /**
     * Stores value.toString(), so the stored text depends on the argument type's own toString.
     */
    fun putExtra(key: String, value: Any?) {
        putExtra(key, value.toString())
    }

    private fun parseDateToStringOrNull(date: Date?): String? {
        return if (date == null) null else parseLongToStringOrNull(date.time)
    }

    private fun parseLongToStringOrNull(value: Long?): String? {
        return if (value == null) null else java.lang.Long.toString(value)
    }

    private fun parseStringToLongOrNull(strNumber: String?): Long? {
        var value: Long? = null
        if (strNumber != null) {
            try {
                value = strNumber.toLong()
            } catch (e: NumberFormatException) {
                SundioLog.e(TAG, e, true)
            }

        }
        return value
    }

    private fun parseStringToDateOrNull(strDate: String?): Date? {
        val value = parseStringToLongOrNull(strDate)
        return if (value != null) Date(value) else null
    }

    private fun parseStringToBooleanOrNull(strBoolean: String?): Boolean? {
        // Boolean.valueOf gives true only for "true" in any letter case; any other present text
        // gives false, not null.
        return if (strBoolean != null) java.lang.Boolean.valueOf(strBoolean) else null
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(screen)
        ParcelableUtils.writeStringMap(extras, parcel)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android's
     * Parcelable machinery looks up.
     */
    companion object CREATOR : Parcelable.Creator<ScreenToOpen> {
        override fun createFromParcel(parcel: Parcel): ScreenToOpen {
            return ScreenToOpen(parcel)
        }

        override fun newArray(size: Int): Array<ScreenToOpen?> {
            return arrayOfNulls(size)
        }
    }

}
