/*
 * Holds one accommodation review. Every field is nullable and defaults to null, so a review can be
 * built from partial data.
 */
package com.alsavex.myportal.modules.bookings.domain.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.util.Date

/**
 * Parcelize generates the Parcelable code, which needs AccommodationRating to be Parcelable too.
 */
@Parcelize
data class AccommodationReview(
    val userName: String? = null,
    val date: Date? = null,
    val comment: String? = null,
    val rating: Double? = null,
    val ratingList: List<AccommodationRating>? = null
) : Parcelable
