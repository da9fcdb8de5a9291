/*
 * Builds the domain BookingSkiMaterial from a stored ski material row, converting the age category
 * with its own mapper.
 */
package com.alsavex.myportal.modules.bookings.domain.mappers

import com.alsavex.myportal.modules.bookings.domain.entities.BookingSkiMaterial
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingSkiMaterial
import com.welriria.core.classes.Mapper

class DBBookingSkiMaterialToBookingSkiMaterialMapper: Mapper<DBBookingSkiMaterial, BookingSkiMaterial>() {

    override fun map(value: DBBookingSkiMaterial): BookingSkiMaterial {
        val ageCategoryMapper = DBParticipantAgeCategoryToParticipantAgeCategoryMapper()
        // The arguments are positional, so their order must follow the BookingSkiMaterial
        // constructor. A missing ski material id becomes an empty string, and a missing booking
        // number becomes 0.
        return BookingSkiMaterial(
            value.skiMaterialId ?: "",
            value.bookingNumber ?: 0,
            value.participantId,
            value.firstName,
            value.lastName,
            ageCategoryMapper.map(value.ageCategory),
            value.barcode,
            value.description,
            value.startDate,
            value.endDate,
            value.position,
            value.isNew
        )
    }

}
