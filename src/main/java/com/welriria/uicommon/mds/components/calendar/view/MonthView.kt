package com.welriria.uicommon.mds.components.calendar.view

import android.graphics.Paint
import com.welriria.uicommon.mds.components.calendar.model.CalendarDrawingParams
import org.threeten.bp.LocalDate

/**
 * Maps each colored day to a fill paint; buckets without the requested color are skipped.
 */
fun CalendarDrawingParams.toDrawingPaintMap(isSelectedColor: Boolean): Map<LocalDate, Paint> =
    LinkedHashMap<LocalDate, Paint>().apply {
        calendarColoring?.coloredBuckets?.forEach {bucket ->
            (if (isSelectedColor) bucket.selectedColor else bucket.color)?.let { drawingColor ->
                val paint = Paint().apply{
                    isAntiAlias = true
                    isFakeBoldText = true
                    style = Paint.Style.FILL
                    color = drawingColor
                }
                // Later buckets overwrite earlier ones for the same day.
                bucket.days.forEach{d -> put(d, paint) }
            }
        }
    }.toMap()
