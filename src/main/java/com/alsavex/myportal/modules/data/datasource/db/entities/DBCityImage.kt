/*
 * Maps one image row of the CityImage table for ORMLite; copy moves another row's values onto this
 * one, while the generated id stays unchanged.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.data.datasource.db.Entity

@DatabaseTable(tableName = "CityImage")
data class DBCityImage(
        @DatabaseField(columnName = "PRIMARY", generatedId = true)
        private val primary: Int = 0,
        @DatabaseField(columnName = "cityId", uniqueCombo = true)
        var cityId: Long? = null,
        @DatabaseField(columnName = "publicationCode", uniqueCombo = true)
        var publicationCode: String? = null,
        @DatabaseField(columnName = "url", uniqueCombo = true)
        var url: String? = null,
        @DatabaseField(columnName = "position")
        var position: Int? = 0
) : Entity<DBCityImage> {

    override fun copy(entity: DBCityImage) {
        this.cityId = entity.cityId
        this.position = entity.position
        this.url = entity.url
        this.publicationCode = entity.publicationCode
    }

}
