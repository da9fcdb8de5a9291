/*
 * Builds a database review from an API review, taking the accommodation id and publication code
 * from the constructor rather than from the review itself.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.mappers

import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiAccommodationReview
import com.alsavex.myportal.modules.data.datasource.db.entities.DBReview
import com.welriria.core.classes.Mapper

class ApiAccommodationReviewToDBReviewMapper(
    private val accommodationId: Long,
    private val publicationCode: String
) : Mapper<ApiAccommodationReview, DBReview>() {

    override fun map(value: ApiAccommodationReview): DBReview =
        DBReview(
            reviewId = value.reviewId,
            accommodationId = accommodationId,
            publicationCode = publicationCode,
            userName = value.userFullName,
            date = value.commentDate,
            comment = value.userComment,
            rating = value.rating,
            ratingsCategories = value.ratingCategories?.takeIf { it.isNotEmpty() }?.let {
                // An empty category list is treated like a missing one, so ratingsCategories is
                // null in both cases; otherwise the whole list goes to the rating mapper with this
                // review's id, which ties each rating to the review.
                ApiAccommodationUserRatingCategoryToDBRatingMapper(
                    accommodationId = accommodationId,
                    publicationCode = publicationCode,
                    reviewId = value.reviewId
                ).map(it)
            })
}
