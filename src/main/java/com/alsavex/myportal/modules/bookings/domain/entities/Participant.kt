/*
 * Holds one booking participant's personal, contact, price and address details, and packs them
 * into an Android Parcel so the object can be passed between components. writeToParcel writes the
 * fields in a fixed order, and the private Parcel constructor reads them back in exactly that
 * order. Each nullable number is preceded by an int flag, and the age category travels as its enum
 * name. The CREATOR companion lets the platform rebuild single instances and arrays.
 */
package com.alsavex.myportal.modules.bookings.domain.entities

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

/**
 * Participant in a booking.
 */
data class Participant(
    val bookingNumber: Long? = null,
    val participantId: Long? = null,
    val participantType: String? = null,
    val title: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val ageCategory: ParticipantAgeCategory,
    val position: Int? = null,
    val birthDate: Date? = null,
    val email: String? = null,
    val phoneNumber: String? = null,
    val bookingPriceAmount: Double? = null,
    val bookingPriceSymbol: String? = null,
    val bookingPriceCode: String? = null,
    val cityName: String? = null,
    val street: String? = null,
    val houseNumber: String? = null,
    val postalCode: String? = null,
) : Parcelable {
    /**
     * The match ignores case, so "mainbooker" also counts, and a null type returns false.
     */
    fun isMainBooker() : Boolean {
        return (participantType != null && participantType.equals("MainBooker", ignoreCase = true))
    }

    /**
     * Each read must mirror writeToParcel step for step, or later fields shift. The !! holds
     * because the writer always writes the category name, but valueOf throws on a name that
     * matches no constant.
     */
    private constructor(parcel: Parcel) : this(
        if(parcel.readInt()==0) null else parcel.readLong(),
        if(parcel.readInt()==0) null else parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        ParticipantAgeCategory.valueOf(parcel.readString()!!),
        if(parcel.readInt()==0) null else parcel.readInt(),
        parcel.readSerializable() as Date?,
        parcel.readString(),
        parcel.readString(),
        if(parcel.readInt()==0) null else parcel.readDouble(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
    ) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A flag comes before each nullable primitive because a Parcel primitive cannot hold null.
        // For example, a null bookingNumber writes only 0, and the reader then skips readLong.
        if(bookingNumber==null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(bookingNumber)
        }
        if(participantId==null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(participantId)
        }
        dest.writeString(participantType)
        dest.writeString(title)
        dest.writeString(firstName)
        dest.writeString(lastName)
        // Only the constant's name is stored, so renaming a constant makes valueOf fail when
        // parcels holding the old name are read.
        dest.writeString(ageCategory.name)
        if(position==null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(position)
        }
        // writeSerializable accepts null, so no flag is needed, and the reader casts the result
        // back to Date?.
        dest.writeSerializable(birthDate)
        dest.writeString(email)
        dest.writeString(phoneNumber)
        if(bookingPriceAmount==null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(bookingPriceAmount)
        }
        dest.writeString(bookingPriceSymbol)
        dest.writeString(bookingPriceCode)
        dest.writeString(cityName)
        dest.writeString(street)
        dest.writeString(houseNumber)
        dest.writeString(postalCode)
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Participant> {
        override fun createFromParcel(parcel: Parcel): Participant {
            return Participant(parcel)
        }

        /**
         * Returns a null-filled array of the requested size for the platform to fill.
         */
        override fun newArray(size: Int): Array<Participant?> {
            return arrayOfNulls(size)
        }
    }
}
