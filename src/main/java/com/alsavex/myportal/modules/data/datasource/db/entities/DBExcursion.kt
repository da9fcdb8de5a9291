/*
 * Maps one row of the Excursion table, which holds an excursion's name, description, image and
 * link, filed under a booking and an accommodation. ORMLite builds the table from the annotations.
 * It puts one joint unique index over bookingNumber, accommodationId and excursionId, so a given
 * excursion is stored only once per booking and accommodation.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.data.datasource.db.Entity

@DatabaseTable(tableName = "Excursion")
data class DBExcursion(
    @DatabaseField(columnName = "PRIMARY", generatedId = true)
    private val primary: Int = 0,
    @DatabaseField(columnName = "bookingNumber", uniqueCombo = true)
    var bookingNumber: Long? = null,
    @DatabaseField(columnName = "accommodationId", uniqueCombo = true)
    var accommodationId: Long? = null,
    @DatabaseField(columnName = "excursionId", uniqueCombo = true)
    var excursionId: String? = null,
    @DatabaseField(columnName = "name")
    var name: String? = null,
    @DatabaseField(columnName = "description")
    var description: String? = null,
    @DatabaseField(columnName = "imageUrl")
    var imageUrl: String? = null,
    @DatabaseField(columnName = "excursionUrl")
    var excursionUrl: String? = null,
    @DatabaseField(columnName = "position")
    var position: Int = 0
) : Entity<DBExcursion> {

    /**
     * Overwrites every column except the generated primary id, so this object still refers to its
     * own row while taking all of the other entity's content, position included.
     */
    override fun copy(entity: DBExcursion) {
        bookingNumber = entity.bookingNumber
        accommodationId = entity.accommodationId
        excursionId = entity.excursionId
        name = entity.name
        description = entity.description
        imageUrl = entity.imageUrl
        excursionUrl = entity.excursionUrl
        position = entity.position
    }
}
