/*
 * Maps one row of the DestinationInfo table, which holds a welcome video URL keyed by city,
 * region, country and publication code. ORMLite builds the table from the annotations. It adds one
 * index that keeps those four key columns unique together.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.data.datasource.db.Entity

@DatabaseTable(tableName = "DestinationInfo")
data class DBDestinationInfo(
    @DatabaseField(columnName = "PRIMARY", generatedId = true)
    private val primary: Int = 0,
    @DatabaseField(columnName = "welcomeVideoUrl")
    var welcomeVideoUrl: String? = null,
    @DatabaseField(columnName = "cityId", uniqueCombo = true)
    var cityId: Long? = null,
    @DatabaseField(columnName = "regionId", uniqueCombo = true)
    var regionId: Long? = null,
    @DatabaseField(columnName = "countryId", uniqueCombo = true)
    var countryId: Long? = null,
    @DatabaseField(columnName = "publicationCode", uniqueCombo = true)
    var publicationCode: String? = null
    ) : Entity<DBDestinationInfo> {

    /**
     * Copies every field except primary, so the receiver keeps its own generated id and database
     * row while taking the other entity's values.
     */
    override fun copy(entity: DBDestinationInfo) {
        this.welcomeVideoUrl = entity.welcomeVideoUrl
        this.cityId = entity.cityId
        this.regionId = entity.regionId
        this.countryId = entity.countryId
        this.publicationCode = entity.publicationCode
    }

}
