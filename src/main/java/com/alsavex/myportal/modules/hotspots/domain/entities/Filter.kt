/*
 * A filter entry (city, category and type, plus a selection flag that can change) that Android
 * components can pass to each other as a Parcel.
 */
package com.alsavex.myportal.modules.hotspots.domain.entities

import android.os.Parcel
import android.os.Parcelable

data class Filter(val cityId: Int?, val category: String?, val type: String?, var isSelected:Boolean) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Filter> { override fun createFromParcel(parcel: Parcel) = Filter(parcel)
        override fun newArray(size: Int) = arrayOfNulls<Filter>(size) }

    // A nullable cityId is preceded by a presence flag (0 = null).
    constructor(parcel: Parcel) : this(if(parcel.readInt() == 0) null else parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readInt() != 0) {}

    override fun describeContents() = 0
    /**
     * Writes the fields in the exact order the Parcel constructor reads them, with isSelected as 1
     * or 0. Reordering either side corrupts every field after the change.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) { if(cityId == null){ parcel.writeInt(0) } else{ parcel.writeInt(1); parcel.writeInt(cityId) };parcel.writeString(category);parcel.writeString(this.type);parcel.writeInt((if(isSelected) 1 else 0)) } }
