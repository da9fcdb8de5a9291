/*
 * Maps one row of the SkiMap table through ORMLite, holding a map's name, URL and ordering
 * position for a region and publication code.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.data.datasource.db.Entity

/**
 * regionId and publicationCode together form the unique combination, so each pair appears at most
 * once; name, mapUrl and position are unconstrained.
 */
@DatabaseTable(tableName = "SkiMap")
data class DBSkiMap(@DatabaseField(columnName = "PRIMARY", generatedId = true) private val primary: Int = 0,
                    @DatabaseField(columnName = "regionId", uniqueCombo = true) var regionId: Long? = null,
                    @DatabaseField(columnName = "publicationCode", uniqueCombo = true) var publicationCode: String? = null,
                    @DatabaseField(columnName = "name") var name: String? = null,
                    @DatabaseField(columnName = "mapUrl") var mapUrl: String? = null,
                    @DatabaseField(columnName = "position") var position: Int? = null) : Entity<DBSkiMap> {

    /**
     * Copies every column except the generated primary, so the receiver keeps its row key.
     */
    override fun copy(entity: DBSkiMap) {
        regionId = entity.regionId
        publicationCode = entity.publicationCode
        name = entity.name
        mapUrl = entity.mapUrl
        position = entity.position
    }
}
