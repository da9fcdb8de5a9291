/*
 * Converts a stored review into an AccommodationReview, copying its text fields and converting the
 * rating categories with the rating mapper.
 */
package com.alsavex.myportal.modules.bookings.domain.mappers

import com.alsavex.myportal.modules.bookings.domain.entities.AccommodationReview
import com.alsavex.myportal.modules.data.datasource.db.entities.DBReview
import com.welriria.core.classes.Mapper

class DBReviewToAccommodationReviewMapper : Mapper<DBReview, AccommodationReview>() {
    override fun map(value: DBReview): AccommodationReview {
        return AccommodationReview(
            userName = value.userName,
            date = value.date,
            comment = value.comment,
            rating = value.rating,
            ratingList = value.ratingsCategories?.let {
                // The whole category collection goes to a single map call; when ratingsCategories
                // is null, ratingList stays null instead of becoming empty.
                val mapper = DBRatingToAccommodationRatingMapper()
                return@let mapper.map(it)
            }
        )
    }
}
