/*
 * Parcelable pair of category id and rate; the rate is written behind an int flag so a null rate
 * survives the round trip.
 */
package com.alsavex.myportal.modules.bookings.domain.entities

import android.os.Parcel
import android.os.Parcelable

data class AccommodationRating(val categoryId: String? = null, val rate: Double? = null) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(categoryId)
        // A flag of 0 marks a null rate, and 1 means a double follows.
        if (rate == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(rate)
        }
    }

    companion object CREATOR : Parcelable.Creator<AccommodationRating> {
        override fun createFromParcel(parcel: Parcel): AccommodationRating {
            // Reads in the order writeToParcel wrote: string, flag, then the double only when the
            // flag is not 0.
            return AccommodationRating(parcel.readString(), if (parcel.readInt() == 0) null else parcel.readDouble())
        }

        override fun newArray(size: Int): Array<AccommodationRating?> {
            return arrayOfNulls(size)
        }
    }

}
