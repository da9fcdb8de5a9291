/*
 * Maps a review of an accommodation to the Review table. The row is keyed directly by reviewId
 * rather than by a generated key, and reviewId, accommodationId and publicationCode are also
 * marked as a unique combination.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.data.datasource.db.Entity
import java.util.Date

@DatabaseTable(tableName = "Review")
data class DBReview(
    @DatabaseField(columnName = "reviewId", id = true, uniqueCombo = true)
    var reviewId: Long? = null,
    @DatabaseField(columnName = "accommodationId", uniqueCombo = true)
    var accommodationId: Long? = null,
    @DatabaseField(columnName = "publicationCode", uniqueCombo = true)
    var publicationCode: String? = null,
    @DatabaseField(columnName = "userName")
    var userName: String? = null,
    @DatabaseField(columnName = "date")
    var date: Date? = null,
    @DatabaseField(columnName = "comment")
    var comment: String? = null,
    @DatabaseField(columnName = "rating")
    var rating: Double? = null,
    var ratingsCategories: List<DBRating>? = null
) : Entity<DBReview> {

    /**
     * Replaces every field, nulls included. ratingsCategories has no DatabaseField, so it is not
     * stored in this table, and the assignment makes both reviews share the same list instance.
     */
    override fun copy(entity: DBReview) {
        reviewId = entity.reviewId
        accommodationId = entity.accommodationId
        publicationCode = entity.publicationCode
        userName = entity.userName
        date = entity.date
        rating = entity.rating
        comment = entity.comment
        ratingsCategories = entity.ratingsCategories
    }
}
