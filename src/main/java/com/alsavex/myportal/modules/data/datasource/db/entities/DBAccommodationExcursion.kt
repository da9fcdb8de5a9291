/*
 * Maps one row of the ORMLite table AccommodationExcursion under a generated PRIMARY id. Each row
 * links a bookingNumber and an accommodationId, which must be unique as a pair, to a url. The
 * excursions list has no DatabaseField, so it is not stored in this table.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.data.datasource.db.Entity

@DatabaseTable(tableName = "AccommodationExcursion")
data class DBAccommodationExcursion(
        @DatabaseField(columnName = "PRIMARY", generatedId = true)
        private val primary: Int = 0,
        @DatabaseField(columnName = "bookingNumber", uniqueCombo = true)
        var bookingNumber: Long? = null,
        @DatabaseField(columnName = "accommodationId", uniqueCombo = true)
        var accommodationId: Long? = null,
        @DatabaseField(columnName = "url")
        var url: String? = null,

        var excursions: List<DBExcursion>? = null
) : Entity<DBAccommodationExcursion> {

    /**
     * Keeps this instance's primary key. Unlike the accommodation copy, this one also takes the
     * in-memory excursions reference from entity, so both objects then point at the same list.
     */
    override fun copy(entity: DBAccommodationExcursion) {
        with(entity) {
            this@DBAccommodationExcursion.accommodationId = accommodationId
            this@DBAccommodationExcursion.bookingNumber = bookingNumber
            this@DBAccommodationExcursion.url = url
            this@DBAccommodationExcursion.excursions = excursions
        }
    }
}
