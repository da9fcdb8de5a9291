/*
 * Turns one API user rating category into a database rating; the constructor fixes which
 * accommodation, publication and review the rating belongs to, and the accommodation mapper passes
 * a null reviewId for its summary ratings.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.mappers

import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiAccommodationUserRatingCategory
import com.alsavex.myportal.modules.data.datasource.db.entities.DBRating
import com.welriria.core.classes.Mapper

class ApiAccommodationUserRatingCategoryToDBRatingMapper(private val accommodationId: Long?, private val publicationCode: String, private val reviewId: Long?) :
    Mapper<ApiAccommodationUserRatingCategory, DBRating>() {

    override fun map(value: ApiAccommodationUserRatingCategory): DBRating =
        DBRating(
            reviewId = reviewId,
            accommodationId = accommodationId,
            publicationCode = publicationCode,
            category = value.categoryName,
            rate = value.rating
        )
}
