/*
 * Maps the Region table through ORMLite annotations. The images, expert tips and travel guides
 * lists have no DatabaseField, so they are held only in memory and are not columns of this table.
 * The add methods create those lists when first needed, and copy merges another region's column
 * values into this one.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

import android.text.TextUtils
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.data.datasource.db.Entity

@DatabaseTable(tableName = "Region")
data class DBRegion(
    @DatabaseField(generatedId = true, columnName = "PRIMARY")
    private val primary: Int = 0,

    @DatabaseField(columnName = "regionId", uniqueCombo = true)
    var regionId: Long? = null,
    @DatabaseField(columnName = "publicationCode", uniqueCombo = true)
    var publicationCode: String? = null,
    @DatabaseField(columnName = "countryId")
    var countryId: Long? = null,
    @DatabaseField(columnName = "name")
    var name: String? = null,
    @DatabaseField(columnName = "description")
    var description: String? = null,
    @DatabaseField(columnName = "excursionInfo")
    var excursionInfo: String? = null,

    var images: MutableList<DBRegionImage>? = null,
    var expertTipList: MutableList<DBExpertTip>? = null,
    var travelGuides: MutableList<DBTravelGuide>? = ArrayList()
) : Entity<DBRegion> {

    /**
     * Creates the list on first use, because images starts out null; addExpertTip below follows
     * the same rule for expertTipList.
     */
    fun addImage(image: DBRegionImage) {
        if (images == null) {
            images = ArrayList()
        }
        images!!.add(image)
    }

    fun addExpertTip(expertTip: DBExpertTip) {
        if (expertTipList == null) {
            expertTipList = ArrayList()
        }
        expertTipList!!.add(expertTip)
    }

    override fun copy(entity: DBRegion) {
        regionId = entity.regionId
        publicationCode = entity.publicationCode
        countryId = entity.countryId
        // TextUtils.isEmpty treats null and "" alike, so a source name of null or "" keeps the
        // current text. The three ids above are replaced even when the source value is null, and
        // the lists and primary key are not touched.
        if (!TextUtils.isEmpty(entity.name)) name = entity.name
        if (!TextUtils.isEmpty(entity.description)) description = entity.description
        if (!TextUtils.isEmpty(entity.excursionInfo)) excursionInfo = entity.excursionInfo
    }
}
