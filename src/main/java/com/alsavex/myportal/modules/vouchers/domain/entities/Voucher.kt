/*
 * Holds one voucher's code, initial and pending amounts, currency symbol and code, type, origin
 * company, and optional expiry date, email, birth date and bonus, and makes it Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order. Enums are
 * stored by name, dates as Serializable, and the nullable bonus and percentage each follow a 0/1
 * presence int. The CREATOR objects rebuild instances through the parcel constructors.
 */
package com.alsavex.myportal.modules.vouchers.domain.entities

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class Voucher(
    val voucherCode: String,
    val expirationDate: Date? = null,
    val initialAmount: Double,
    val amountPending: Double,
    val amountSymbol: String,
    val amountCode: String,
    val voucherType: Type,
    val companyOrigin: CompanyOrigin,
    val email: String? = null,
    val birthDate: Date? = null,
    val bonus: Bonus? = null,
    val hasUsages: Boolean
) : Parcelable {
    enum class Type {
        COVID19, SUNWEB, ABTA, UNKNOWN
    }

    enum class CompanyOrigin {
        SUNWEB, NECKERMANN, UNKNOWN
    }

    /**
     * Reads fields in the same order writeToParcel writes them. Type.valueOf and
     * CompanyOrigin.valueOf throw IllegalArgumentException if a stored name is not a constant of
     * the current enum.
     */
    constructor(parcel: Parcel) : this(
        voucherCode = parcel.readString()!!,
        expirationDate = parcel.readSerializable() as Date?,
        initialAmount = parcel.readDouble(),
        amountPending = parcel.readDouble(),
        amountSymbol = parcel.readString()!!,
        amountCode = parcel.readString()!!,
        voucherType = Type.valueOf(parcel.readString()!!),
        companyOrigin = CompanyOrigin.valueOf(parcel.readString()!!),
        email = parcel.readString(),
        birthDate = parcel.readSerializable() as Date?,
        bonus = if (parcel.readInt() == 0) null else Bonus.CREATOR.createFromParcel(parcel),
        hasUsages = parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(voucherCode)
        parcel.writeSerializable(expirationDate)
        parcel.writeDouble(initialAmount)
        parcel.writeDouble(amountPending)
        parcel.writeString(amountSymbol)
        parcel.writeString(amountCode)
        parcel.writeString(voucherType.name)
        parcel.writeString(companyOrigin.name)
        parcel.writeString(email)
        parcel.writeSerializable(birthDate)
        // A leading 1 tells the reader that a Bonus follows. A 0 stands for null, and nothing else
        // is written for the bonus.
        if (bonus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            bonus.writeToParcel(parcel, flags)
        }
        // The Boolean is stored as 1 or 0, and the reader counts any nonzero value as true.
        parcel.writeInt(if (hasUsages) 1 else 0)
    }

    override fun describeContents(): Int = 0

    data class Bonus(
        val amount: Double,
        val percentage: Double?
    ) : Parcelable {
        /**
         * Mirrors Bonus.writeToParcel: it reads amount, then the presence flag, and reads
         * percentage only when the flag is not 0.
         */
        constructor(parcel: Parcel) : this(
            amount = parcel.readDouble(),
            percentage = if (parcel.readInt() == 0) null else parcel.readDouble()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeDouble(amount)
            if (percentage == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(percentage)
            }
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Bonus> {
                override fun createFromParcel(parcel: Parcel): Bonus {
                    return Bonus(parcel)
                }

                override fun newArray(size: Int): Array<Bonus?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Voucher> {
            override fun createFromParcel(parcel: Parcel): Voucher {
                return Voucher(parcel)
            }

            override fun newArray(size: Int): Array<Voucher?> {
                return arrayOfNulls(size)
            }
        }
    }
}
