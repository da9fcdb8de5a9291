/*
 * Maps one image row of the CountryImage table for ORMLite; copy overwrites countryId,
 * publicationCode, position and url with another row's values but leaves the generated id.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.data.datasource.db.Entity

@DatabaseTable(tableName = "CountryImage")
data class DBCountryImage(
        @DatabaseField(columnName = "PRIMARY", generatedId = true)
        private val primary: Int = 0,
        @DatabaseField(columnName = "countryId", uniqueCombo = true)
        var countryId: Long? = null,
        @DatabaseField(columnName = "publicationCode", uniqueCombo = true)
        var publicationCode: String? = null,
        @DatabaseField(columnName = "url", uniqueCombo = true)
        var url: String? = null,
        @DatabaseField(columnName = "position")
        var position: Int? = 0
) : Entity<DBCountryImage> {

    override fun copy(entity: DBCountryImage) {
        this.countryId = entity.countryId
        this.publicationCode = entity.publicationCode
        this.position = entity.position
        this.url = entity.url
    }

}
