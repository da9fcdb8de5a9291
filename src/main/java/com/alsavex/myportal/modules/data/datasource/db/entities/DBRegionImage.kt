/*
 * Maps one image URL of a region to the RegionImage table. Only the combination of regionId,
 * publicationCode and url must be unique, so the same url may appear again for another region or
 * publication.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.data.datasource.db.Entity

@DatabaseTable(tableName = "RegionImage")
data class DBRegionImage(
    @DatabaseField(generatedId = true, columnName = "PRIMARY")
    private val primary: Int = 0,

    @DatabaseField(columnName = "regionId", uniqueCombo = true)
    var regionId: Long? = null,
    @DatabaseField(columnName = "publicationCode", uniqueCombo = true)
    var publicationCode: String? = null,
    @DatabaseField(columnName = "url", uniqueCombo = true)
    var url: String? = null,
    @DatabaseField(columnName = "position")
    var position: Int? = null
) : Entity<DBRegionImage> {

    /**
     * Overwrites all four column values, nulls included, and leaves the generated key so this row
     * keeps its identity.
     */
    override fun copy(entity: DBRegionImage) {
        this.regionId = entity.regionId
        this.publicationCode = entity.publicationCode
        this.position = entity.position
        this.url = entity.url
    }
}
