package com.alsavex.myportal.modules.bookings.domain.entities

import android.content.Context
import androidx.annotation.StringRes

/**
 * Represents a translatable text for the [BookingTimelineItem]
 *
 * @param textResId Resource identifier of the text
 * @param formatArgs Parameters for the text resource
 */
data class BookingTimelineText @JvmOverloads constructor(
    @StringRes private val textResId: Int,
    private val formatArgs: List<String>? = null,
) {
    /**
     * Resolves the text against the given context's resources, so the same item yields different
     * text per locale. With null formatArgs the resource is read unformatted.
     */
    fun toString(context: Context): String {
        return formatArgs?.let { context.getString(textResId, *it.toTypedArray()) } ?: context.getString(textResId)
    }
}
