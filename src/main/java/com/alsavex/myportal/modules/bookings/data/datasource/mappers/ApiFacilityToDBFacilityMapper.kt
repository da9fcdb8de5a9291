/*
 * Converts an API facility into one database facility row for a fixed publication code,
 * accommodation and position.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.mappers

import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiFacility
import com.alsavex.myportal.modules.data.datasource.db.entities.DBFacility
import com.welriria.core.classes.Mapper

class ApiFacilityToDBFacilityMapper(
    private val publicationCode: String,
    private val accommodationId: Long?,
    private val position: Int
) : Mapper<ApiFacility, DBFacility>() {

    /**
     * The description is the facilities entry at position, so mapping one API facility with
     * positions 0 and 1 yields two rows with different descriptions. A null facilities gives a
     * null description.
     */
    override fun map(value: ApiFacility): DBFacility {
        return DBFacility(
            publicationCode = this.publicationCode,
            accommodationId = this.accommodationId,
            facilityType = value.facilityType,
            description = value.facilities?.get(this.position),
            position = this.position
        )
    }
}
