/*
 * Maps a Country table row for ORMLite and carries two in-memory lists, images and expert tips,
 * which have no column and are filled through the add methods. copy merges another country into
 * this one.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

import android.text.TextUtils
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.data.datasource.db.Entity

@DatabaseTable(tableName = "Country")
data class DBCountry(
        @DatabaseField(columnName = "PRIMARY", generatedId = true)
        private val primary: Int = 0,
        @DatabaseField(columnName = "countryId", uniqueCombo = true)
        var countryId: Long? = null,
        @DatabaseField(columnName = "publicationCode", uniqueCombo = true)
        var publicationCode: String? = null,
        @DatabaseField(columnName = "name")
        var name: String? = null,
        @DatabaseField(columnName = "description")
        var description: String? = null,
        var images: MutableList<DBCountryImage>? = null,
        var expertTipList: MutableList<DBExpertTip>? = null
) : Entity<DBCountry> {

    /**
     * A null entity changes nothing. Otherwise countryId and publicationCode are overwritten, even
     * with null, while name and description change only when the incoming value is non-empty; an
     * incoming name of "" keeps the current name.
     */
    override fun copy(entity: DBCountry?) {
        if (entity != null) {
            this.countryId = entity.countryId
            this.publicationCode = entity.publicationCode
            if (!TextUtils.isEmpty(entity.name)) {
                this.name = entity.name
            }
            if (!TextUtils.isEmpty(entity.description)) {
                this.description = entity.description
            }
        }
    }

    /**
     * Creates the list on first use, so it is non-null when the add below runs.
     */
    fun addExpertTip(expertTip: DBExpertTip) {
        if (null == expertTipList) {
            expertTipList = mutableListOf()
        }
        expertTipList!!.add(expertTip)
    }

    fun addImage(image: DBCountryImage) {
        if (null == images) {
            images = mutableListOf()
        }
        images!!.add(image)
    }

}
