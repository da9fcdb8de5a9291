/*
 * Maps one rated category of a review to a row of the ORMLite table Rating. reviewId,
 * accommodationId, publicationCode and category together form one unique combination, so each such
 * combination holds one rate.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.data.datasource.db.Entity

@DatabaseTable(tableName = "Rating")
data class DBRating (
        @DatabaseField(columnName = "PRIMARY", generatedId = true)
        private val primary: Int = 0,
        @DatabaseField(columnName = "reviewId",uniqueCombo = true)
        var reviewId: Long? = null,
        @DatabaseField(columnName = "accommodationId",uniqueCombo = true)
        var accommodationId: Long? = null,
        @DatabaseField(columnName = "publicationCode",uniqueCombo = true)
        var publicationCode: String? = null,
        @DatabaseField(columnName = "category",uniqueCombo = true)
        var category: String? = null,
        @DatabaseField(columnName = "rate")
        var rate: Double? = null
) : Entity<DBRating> {

    /**
     * Copies the four combo columns and rate but not primary, so this row keeps its generated key;
     * nulls overwrite too.
     */
    override fun copy(entity: DBRating) {
        accommodationId = entity.accommodationId
        publicationCode = entity.publicationCode
        reviewId = entity.reviewId
        category = entity.category
        rate = entity.rate
   }

}
