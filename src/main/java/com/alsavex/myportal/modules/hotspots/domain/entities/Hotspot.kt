/*
 * A place with a city id, coordinates and text details that can travel as a Parcel. Its Parcel
 * constructor and writeToParcel share one field order, and isValid decides whether the place has
 * enough data to use.
 */
package com.alsavex.myportal.modules.hotspots.domain.entities

import android.os.Parcel
import android.os.Parcelable

data class Hotspot(val cityId: Long?, val latitude: Double?, val longitude: Double?, val name: String?, val category: String?, val address: String?, val phone: String?, val description: String?, val website: String?) : Parcelable
{

    companion object CREATOR : Parcelable.Creator<Hotspot> { override fun createFromParcel(parcel: Parcel) = Hotspot(parcel)

        override fun newArray(size: Int) = arrayOfNulls<Hotspot>(size) }
    // Each of the three nullable numbers is read after an int flag, where 0 means null. The six
    // strings then follow in declaration order.
    constructor(parcel: Parcel) : this(if(parcel.readInt() == 0) null else parcel.readLong(), if(parcel.readInt() == 0) null else parcel.readDouble(), if(parcel.readInt() == 0) null else parcel.readDouble(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString()) {}

    fun isValid(): Boolean
    {
        // Name, address and contact fields may be null. Only the coordinates, city id and a
        // non-blank category are required, so a category of "  " fails.
        return ((latitude != null) && (longitude != null) && (cityId != null) && (category != null) && (category.isNotBlank()))
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if(cityId == null){ parcel.writeInt(0) }
        else{ parcel.writeInt(1); parcel.writeLong(cityId) }
        if(latitude == null){ parcel.writeInt(0) }
        else{ parcel.writeInt(1); parcel.writeDouble(latitude) }
        if(longitude == null){ parcel.writeInt(0) }
        else{ parcel.writeInt(1); parcel.writeDouble(longitude) }
        parcel.writeString(name);parcel.writeString(category);parcel.writeString(address);parcel.writeString(phone);parcel.writeString(description);parcel.writeString(website) } }
