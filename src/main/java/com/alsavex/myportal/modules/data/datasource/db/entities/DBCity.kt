/*
 * Maps one row of the City table through ORMLite. The city id and publication code form a unique
 * combination. The images, expert tips and travel guides have no column annotation, so they are
 * held only in memory.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

import android.text.TextUtils
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.data.datasource.db.Entity

@DatabaseTable(tableName = "City")
data class DBCity(@DatabaseField(columnName = "PRIMARY", generatedId = true) private val primary: Int = 0,
                  @DatabaseField(columnName = "cityId", uniqueCombo = true) var cityId: Long? = null,
                  @DatabaseField(columnName = "publicationCode", uniqueCombo = true) var publicationCode: String? = null,
                  @DatabaseField(columnName = "regionId") var regionId: Long? = null,
                  @DatabaseField(columnName = "name") var name: String? = null,
                  @DatabaseField(columnName = "description") var description: String? = null,
                  var images: MutableList<DBCityImage>? = null,
                  var expertTipList: MutableList<DBExpertTip>? = null,
                  var travelGuides: MutableList<DBTravelGuide>? = arrayListOf()) : Entity<DBCity> {

    /**
     * The region id, city id and publication code are always taken over. The name and description
     * are taken only when the source value is not null or empty, so merging a city with a null
     * name keeps the current name.
     */
    override fun copy(entity: DBCity) = entity.let {
        regionId = it.regionId
        cityId = it.cityId
        publicationCode = it.publicationCode
        if (!TextUtils.isEmpty(it.name)) {
            name = it.name
        }
        if (!TextUtils.isEmpty(it.description)) {
            description = it.description
        }
    }

    /**
     * Creates the list on the first call while it is still null. Entries are appended without a
     * duplicate check.
     */
    fun addExpertTip(expertTip: DBExpertTip) {
        if (expertTipList == null) {
            expertTipList = ArrayList()
        }
        expertTipList!!.add(expertTip)
    }

    fun addImage(image: DBCityImage) {
        if (images == null) {
            images = ArrayList()
        }
        images!!.add(image)
    }
}
