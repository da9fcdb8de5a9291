/*
 * Maps one accommodation facility row for ORMLite. The generated PRIMARY column identifies the
 * row, while accommodationId, publicationCode, facilityType and position carry uniqueCombo, so the
 * four values together must be unique. copy(entity) refreshes a stored row's data in place without
 * touching primary.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.data.datasource.db.Entity

@DatabaseTable(tableName = "Facility")
data class DBFacility(
        @DatabaseField(columnName = "PRIMARY", generatedId = true) private val primary: Int = 0,
        @DatabaseField(columnName = "accommodationId", uniqueCombo = true) var accommodationId: Long? = null,
        @DatabaseField(columnName = "publicationCode", uniqueCombo = true) var publicationCode: String? = null,
        @DatabaseField(columnName = "facilityType", uniqueCombo = true) var facilityType: String? = null,
        @DatabaseField(columnName = "position", uniqueCombo = true) var position: Int? = 0,
        @DatabaseField(columnName = "description") var description: String? = null
): Entity<DBFacility> {

    /**
     * Mutates this instance, unlike the generated data-class copy that returns a new one; null
     * source values overwrite existing ones too.
     */
    override fun copy(entity: DBFacility) {
        this.accommodationId = entity.accommodationId
        this.publicationCode = entity.publicationCode
        this.facilityType = entity.facilityType
        this.position = entity.position
        this.description = entity.description
    }

}
