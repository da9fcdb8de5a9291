/*
 * Stores a hotspot record as an ORMLite row in the "Hotspot" table, with every data column
 * nullable and an integer id generated by the database. The copy method lets an existing row take
 * over another instance's values while keeping its own id.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.data.datasource.db.Entity

/**
 * The category property is stored in the "type" column. The default primary of 0 lets ORMLite
 * assign the generated id on insert.
 */
@DatabaseTable(tableName = "Hotspot")
data class DBHotspot(@DatabaseField(columnName = "PRIMARY", generatedId = true) private val primary: Int = 0,
                     @DatabaseField(columnName = "cityId") var cityId:Long? = null,
                     @DatabaseField(columnName = "publicationCode") var publicationCode: String? = null,
                     @DatabaseField(columnName = "name") var name:String? = null,
                     @DatabaseField(columnName = "type") var category: String? = null,
                     @DatabaseField(columnName = "latitude") var latitude: Double? = null,
                     @DatabaseField(columnName = "longitude") var longitude: Double? = null,
                     @DatabaseField(columnName = "address") var address: String? = null,
                     @DatabaseField(columnName = "phone") var phone: String? = null,
                     @DatabaseField(columnName = "description") var description: String? = null,
                     @DatabaseField(columnName = "website") var website: String? = null): Entity<DBHotspot> {

    /**
     * Overwrites each mutable field with the source's value, nulls included. Primary is never
     * copied, so this row keeps its own identity.
     */
    override fun copy(entity: DBHotspot) {
        this.cityId = entity.cityId
        this.publicationCode = entity.publicationCode
        this.name = entity.name
        this.category = entity.category
        this.latitude = entity.latitude
        this.longitude = entity.longitude
        this.address = entity.address
        this.phone = entity.phone
        this.description = entity.description
        this.website = entity.website
    }
}
