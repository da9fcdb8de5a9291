/*
 * Maps one filter row for ORMLite, unique per combination of cityId, category and type.
 * copy(entity) refreshes those three columns in place.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.data.datasource.db.Entity

@DatabaseTable(tableName = "Filter")
data class DBFilter(
        @DatabaseField(columnName = "PRIMARY", generatedId = true) private val primary : Int = 0,
        @DatabaseField(columnName = "cityId", uniqueCombo = true) var cityId : Int? = null,
        @DatabaseField(columnName = "category", uniqueCombo = true) var category : String? = null,
        @DatabaseField(columnName = "type", uniqueCombo = true) var type : String? = null
): Entity<DBFilter> {

    /**
     * Unlike the other entities, this takes a nullable source. A null argument leaves every field
     * unchanged rather than clearing it.
     */
    override fun copy(entity: DBFilter?) {
        if(entity != null) {
            this.cityId = entity.cityId
            this.category = entity.category
            this.type = entity.type
        }
    }


}
