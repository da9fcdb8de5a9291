package com.welriria.uicommon.mds.components.calendar.model

import androidx.annotation.ColorInt
import org.threeten.bp.LocalDate

/**
 * Days drawn with a colored circle, in buckets of one color each. A day in several buckets takes
 * the color of the last one.
 */
data class CalendarColoring(val coloredBuckets: List<ColoredBucket>) {

    /**
     * color fills the circle of an unselected day, selectedColor that of a selected one; a null
     * color leaves that case undrawn.
     */
    data class ColoredBucket(
        val days: Collection<LocalDate>,
        @ColorInt val color: Int?,
        @ColorInt val selectedColor: Int?
    )
}
