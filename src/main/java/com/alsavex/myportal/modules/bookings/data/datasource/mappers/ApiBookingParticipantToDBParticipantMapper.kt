/*
 * Flattens an API booking participant, with its price, address and phone list, into one database
 * participant row, where nested fields become null when their parent object is missing.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.mappers

import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiBookingParticipant
import com.alsavex.myportal.modules.data.datasource.db.entities.DBParticipant
import com.welriria.core.classes.Mapper

class ApiBookingParticipantToDBParticipantMapper : Mapper<ApiBookingParticipant, DBParticipant>() {

    override fun map(value: ApiBookingParticipant): DBParticipant {

        // Phone types are matched ignoring case and the first phone of each type is taken, so
        // "MOBILE" and "mobile" both count as a mobile.
        val mobile = value.phones?.firstOrNull { it.type.equals("Mobile", true) }
        val home = value.phones?.firstOrNull { it.type.equals("Home", true) }
        // The mobile number is stored unless it is null or blank; with a mobile of "  " and a home
        // number of "123", phoneNumber becomes "123".
        return DBParticipant(
            participantId = value.participantId,
            participantType = value.participantType,
            title = value.title,
            firstName = value.firstName,
            lastName = value.lastName,
            ageCategory = value.ageCategory,
            birthDate = value.birthDate,
            email = value.email,
            phoneNumber = if (mobile?.number.isNullOrBlank()) home?.number else mobile?.number,
            bookingPriceAmount = value.price?.amount,
            bookingPriceSymbol = value.price?.currency?.symbol,
            bookingPriceCode = value.price?.currency?.code,
            city = value.address?.city,
            street = value.address?.street,
            houseNumber = value.address?.houseNumber,
            postalCode = value.address?.postalCode
        )
    }
}
