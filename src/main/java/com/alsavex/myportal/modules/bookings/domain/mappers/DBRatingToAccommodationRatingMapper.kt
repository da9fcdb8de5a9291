/*
 * Turns one stored rating row into an AccommodationRating, copying the category into categoryId
 * and the rate unchanged. The review mapper calls it for a review's rating categories.
 */
package com.alsavex.myportal.modules.bookings.domain.mappers

import com.alsavex.myportal.modules.bookings.domain.entities.AccommodationRating
import com.alsavex.myportal.modules.data.datasource.db.entities.DBRating
import com.welriria.core.classes.Mapper

class DBRatingToAccommodationRatingMapper : Mapper<DBRating, AccommodationRating>() {
    override fun map(value: DBRating): AccommodationRating {
        return AccommodationRating(categoryId = value.category, rate = value.rate)
    }
}
