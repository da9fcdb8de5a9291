/*
 * Draws one rounded bar that slides across per-page slots to follow the pager's scroll position,
 * and sizes the view to fit those slots. Unlike the dot shape it keeps no state: each draw
 * recomputes the slot width from the measured width and the page count.
 */
package com.welriria.uicommon.mds.components.pageindicator.shapes

import android.graphics.Canvas
import android.view.View
import com.welriria.core.utils.Utils
import com.welriria.uicommon.mds.components.pageindicator.MDSPageIndicator
import com.welriria.uicommon.mds.components.pageindicator.MDSPageIndicator.IndicatorDrawing

class LineShape : Shape {

    override fun onDraw(view: MDSPageIndicator, canvas: Canvas) {
        val currentPage = view.viewPagerScrollPage
        val totalPages = view.viewPagerTotalPages

        // No pages or a non-positive thickness draws nothing, which also keeps the division below
        // from dividing by zero pages.
        if (totalPages <= 0)
            return
        if (view.activeIndicatorSize <= 0)
            return

        // The indicator is inset by 2px on each side
        val availableWidth = view.getMeasuredWidth() - 4f
        var pageEqWidth = availableWidth / totalPages

        // Slots never shrink below the bar thickness plus MINIMUM_INDICATOR_WIDTH, so with many
        // pages the slots can add up to more than the available width.
        if (pageEqWidth < view.activeIndicatorSize + MINIMUM_INDICATOR_WIDTH)
            pageEqWidth = view.activeIndicatorSize + MINIMUM_INDICATOR_WIDTH

        // The fractional scroll offset slides the bar toward the next slot; e.g. a 104px view with
        // 4 pages at page 1, offset 0.5, gives slot 25 and a bar from 39.5 to 64.5.
        val scrollOffsetPos = pageEqWidth * view.viewPagerScrollOffset
        val currentPagePos =
                2f + currentPage * pageEqWidth

        val strokeOffset = when (view.activeIndicatorDrawing) {
            // Half the stroke is inset on every side so that the outline stays within the bounds a
            // filled bar would take.
            IndicatorDrawing.OUTLINE -> view.activeIndicatorStrokeSize / 2f
            IndicatorDrawing.FILL -> 0f
        }

        val paint = when (view.activeIndicatorDrawing) {
            IndicatorDrawing.OUTLINE -> view.paintActiveStroke
            IndicatorDrawing.FILL -> view.paintActiveFill
        }

        val left = currentPagePos + strokeOffset + scrollOffsetPos
        val top = 2f + strokeOffset
        val right = currentPagePos + pageEqWidth - strokeOffset + scrollOffsetPos
        // activeIndicatorSize is the bar's thickness, drawn down from y = 2.
        val bottom = view.activeIndicatorSize + 2f - strokeOffset
        val radius = pageEqWidth / 2
        canvas.drawRoundRect(left, top, right, bottom, radius, radius, paint)
    }

    override fun calcMeasuredWidth(view: MDSPageIndicator, widthMeasureSpec: Int, heightMeasureSpec: Int): Int {
        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)

        val horizontalPadding = view.paddingRight + view.paddingLeft

        return if (widthMode == View.MeasureSpec.EXACTLY || view.viewPager == null)
            widthSize
        else
            Math.max(
                    (horizontalPadding + (view.activeIndicatorSize + MINIMUM_INDICATOR_WIDTH) * view.viewPagerTotalPages + 4).toInt(),
                    0
            )
    }

    override fun calcMeasuredHeight(view: MDSPageIndicator, widthMeasureSpec: Int, heightMeasureSpec: Int): Int {
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)

        val verticalPadding = view.paddingTop + view.paddingBottom

        return if (heightMode == View.MeasureSpec.EXACTLY || view.viewPager == null)
            heightSize
        else {
            // A non-positive thickness is returned as the height directly, with no padding or
            // inset added.
            val maxIndicatorSize = if (view.activeIndicatorSize <= 0)
                view.activeIndicatorSize.toInt()
            else
                (verticalPadding + view.activeIndicatorSize + 4).toInt()

            if (heightMode == View.MeasureSpec.AT_MOST)
                Math.min(maxIndicatorSize, heightSize)
            else {
                maxIndicatorSize
            }
        }
    }

    companion object {
        val MINIMUM_INDICATOR_WIDTH = Utils.dpToPx(5)
    }
}
