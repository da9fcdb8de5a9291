/*
 * Draws one circle per page in a row, using the active size and paint for the current page and the
 * inactive ones for the rest, and sizes the view to fit that row. calcMeasuredWidth stores the
 * row's natural width in measuredWidthByPages, and onDraw later reads it to center the row, so
 * measuring must come before drawing. Each dot gets a slot as wide as the larger of the two
 * diameters, so dots of different sizes stay evenly spaced and share one vertical center.
 */
package com.welriria.uicommon.mds.components.pageindicator.shapes

import android.graphics.Canvas
import android.view.View
import com.welriria.uicommon.mds.components.pageindicator.MDSPageIndicator
import com.welriria.uicommon.mds.components.pageindicator.MDSPageIndicator.IndicatorDrawing

class DotShape : Shape {
    /**
     * Natural width of the dot row, written by calcMeasuredWidth; it stays 0 until the first
     * measure pass.
     */
    private var measuredWidthByPages = 0f

    override fun onDraw(view: MDSPageIndicator, canvas: Canvas) {

        // Indicators are inset by 2px from the view's edges
        var xPos = 2f

        // Centering applies only when the row is narrower than the view; e.g. a 42px row in a
        // 100px view starts at x = 29.
        if (view.centerHorizontal && measuredWidthByPages < view.measuredWidth) {
            xPos = Math.max(2f, (view.measuredWidth - measuredWidthByPages) / 2)
        }

        val totalPages = view.viewPagerTotalPages
        for (i in 0 until totalPages) {

            if (i > 0) {
                xPos += view.indicatorSeparationSize
            }

            val currentShift: Float
            if (view.viewPagerCurrentPage == i)
                currentShift = drawActive(view, canvas, xPos)
            else
                currentShift = drawInactive(view, canvas, xPos)

            // Each draw helper returns the x just past its slot, which becomes the start of the
            // next slot.
            xPos = currentShift
        }
    }

    override fun calcMeasuredWidth(view: MDSPageIndicator, widthMeasureSpec: Int, heightMeasureSpec: Int): Int {
        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)

        measuredWidthByPages = calcWidthByPages(view)

        // An exact spec or a missing pager keeps the spec size; otherwise the natural row width is
        // returned as is, even under AT_MOST.
        return if (widthMode == View.MeasureSpec.EXACTLY || view.viewPager == null)
            widthSize
        else
            Math.max(measuredWidthByPages.toInt(), 0)
    }

    override fun calcMeasuredHeight(view: MDSPageIndicator, widthMeasureSpec: Int, heightMeasureSpec: Int): Int {
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)

        val scaleDotHeight = view.paddingTop + view.paddingBottom

        return if (heightMode == View.MeasureSpec.EXACTLY || view.viewPager == null)
            heightSize
        else {
            // Padding plus the larger diameter plus the 2px inset at top and bottom; e.g. radii 5
            // and 3 with no padding give 14, or 10 under AT_MOST 10.
            val maxIndicatorSize = (scaleDotHeight + 2 * (Math.max(view.activeIndicatorRadiusSize, view.inactiveIndicatorRadiusSize)) + 4).toInt()

            if (heightMode == View.MeasureSpec.AT_MOST)
                Math.min(maxIndicatorSize, heightSize)
            else
                maxIndicatorSize
        }
    }

    private fun drawActive(view: MDSPageIndicator, canvas: Canvas, xPos: Float): Float {
        var xPos = xPos
        val radiusSize = when (view.activeIndicatorDrawing) {
            IndicatorDrawing.FILL -> view.activeIndicatorRadiusSize
            // For an outline, half the stroke is taken from the radius so that the stroke's outer
            // edge lands on the nominal size.
            IndicatorDrawing.OUTLINE -> view.activeIndicatorRadiusSize - view.activeIndicatorStrokeSize / 2
        }

        // Margin on each side that pads a smaller dot out to the largest diameter, so the center
        // y, widthShift + radiusSize + 2, is the larger radius plus 2 for every dot.
        val widthShift = Math.max(view.activeIndicatorRadiusSize, view.inactiveIndicatorRadiusSize) - radiusSize

        val paint = when (view.activeIndicatorDrawing) {
            IndicatorDrawing.FILL -> view.paintActiveFill
            IndicatorDrawing.OUTLINE -> view.paintActiveStroke
        }

        canvas.drawCircle(xPos + widthShift + radiusSize, widthShift + radiusSize + 2f, radiusSize, paint)

        // Advances by 2 * widthShift + 2 * radiusSize, which works out to twice the larger radius
        // whatever the drawing mode.
        xPos = widthShift * 2 + xPos + 2 * radiusSize

        return xPos
    }

    /**
     * Mirrors drawActive with the inactive size, stroke and paints; the slot width is the same, so
     * only the dot's look changes.
     */
    private fun drawInactive(view: MDSPageIndicator, canvas: Canvas, xPos: Float): Float {
        var xPos = xPos
        val radiusSize = when (view.inactiveIndicatorDrawing) {
            IndicatorDrawing.FILL -> view.inactiveIndicatorRadiusSize
            IndicatorDrawing.OUTLINE -> view.inactiveIndicatorRadiusSize - view.inactiveIndicatorStrokeSize / 2
        }

        val widthShift = Math.max(view.activeIndicatorRadiusSize, view.inactiveIndicatorRadiusSize) - radiusSize

        val paint = when (view.inactiveIndicatorDrawing) {
            IndicatorDrawing.FILL -> view.paintInactiveFill
            IndicatorDrawing.OUTLINE -> view.paintInactiveStroke
        }

        canvas.drawCircle(xPos + widthShift + radiusSize, widthShift + radiusSize + 2f, radiusSize, paint)

        xPos = widthShift * 2 + xPos + 2 * radiusSize

        return xPos
    }

    private fun calcWidthByPages(view: MDSPageIndicator): Float {
        // Padding + pages * larger diameter + (pages - 1) separations + 4px inset; e.g. no
        // padding, radii 5 and 3, 3 pages and separation 4 give 30 + 8 + 4 = 42.
        return view.paddingRight + view.paddingLeft + 2 * Math.max(view.activeIndicatorRadiusSize, view.inactiveIndicatorRadiusSize) * view.viewPagerTotalPages + (view.viewPagerTotalPages - 1) * view.indicatorSeparationSize + 4
    }

    private val MDSPageIndicator.activeIndicatorRadiusSize: Float
        get() = activeIndicatorSize / 2

    private val MDSPageIndicator.inactiveIndicatorRadiusSize: Float
        get() = inactiveIndicatorSize / 2
}
