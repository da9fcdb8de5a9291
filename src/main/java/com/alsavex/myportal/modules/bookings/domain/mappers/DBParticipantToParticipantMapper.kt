/*
 * Converts a stored participant row into the bookings-domain Participant. Fields are copied one to
 * one, except that the stored city goes into cityName and the age category is converted by its own
 * mapper. The service mappers in this package call it to convert the participants of each service.
 */
package com.alsavex.myportal.modules.bookings.domain.mappers

import com.alsavex.myportal.modules.bookings.domain.entities.Participant
import com.alsavex.myportal.modules.data.datasource.db.entities.DBParticipant
import com.welriria.core.classes.Mapper

class DBParticipantToParticipantMapper : Mapper<DBParticipant, Participant>() {
    override fun map(value: DBParticipant): Participant {
        // A new age-category mapper is built on every call, and no field gets a default here, so
        // any defaulting is left to Participant or to the age-category mapper.
        return Participant(
            bookingNumber = value.bookingNumber,
            participantId = value.participantId,
            participantType = value.participantType,
            title = value.title,
            firstName = value.firstName,
            lastName = value.lastName,
            ageCategory = DBParticipantAgeCategoryToParticipantAgeCategoryMapper().map(value.ageCategory),
            position = value.position,
            birthDate = value.birthDate,
            email = value.email,
            phoneNumber = value.phoneNumber,
            bookingPriceAmount = value.bookingPriceAmount,
            bookingPriceSymbol = value.bookingPriceSymbol,
            bookingPriceCode = value.bookingPriceCode,
            cityName = value.city,
            street = value.street,
            houseNumber = value.houseNumber,
            postalCode = value.postalCode
        )
    }
}
