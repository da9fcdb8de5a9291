/*
 * Copies one API ski-material entry into its database row unchanged: the material id, the
 * participant it belongs to with first name, last name and age category, the barcode, the
 * description, and the start and end dates.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.mappers

import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiBookingSkiMaterial
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingSkiMaterial
import com.welriria.core.classes.Mapper

internal class ApiBookingSkiMaterialToDBBookingSkiMaterialMapper :
    Mapper<ApiBookingSkiMaterial, DBBookingSkiMaterial>() {

    override fun map(value: ApiBookingSkiMaterial): DBBookingSkiMaterial {
        // No field is renamed or converted, so any field added to the API entity has to be added
        // here by hand to be stored.
        return DBBookingSkiMaterial(
            skiMaterialId = value.skiMaterialId,
            participantId = value.participantId,
            firstName = value.firstName,
            lastName = value.lastName,
            ageCategory = value.ageCategory,
            barcode = value.barcode,
            description = value.description,
            startDate = value.startDate,
            endDate = value.endDate
        )
    }
}
