/*
 * Carries a travel guide's name and contact details as nullable strings, and implements Parcelable
 * by hand so a guide can be passed through an Android Parcel.
 */
package com.alsavex.myportal.modules.bookings.domain.entities

import android.os.Parcel
import android.os.Parcelable

data class TravelGuide(
    val name: String?,
    val phoneNumber: String?,
    val email: String?,
    val languages: String?
) : Parcelable {
    /**
     * Writes the four fields in declaration order. createFromParcel reads them back positionally
     * in the same order, so reordering either side would silently swap values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(phoneNumber)
        parcel.writeString(email)
        parcel.writeString(languages)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TravelGuide> {
        override fun createFromParcel(parcel: Parcel): TravelGuide {
            return TravelGuide(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<TravelGuide?> {
            return arrayOfNulls(size)
        }
    }
}
