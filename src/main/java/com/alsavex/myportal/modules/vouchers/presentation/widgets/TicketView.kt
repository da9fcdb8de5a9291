/*
 * Draws a ticket-shaped card behind a vertical stack of children. Each child gets a band, and the
 * bands join into one outline with half-circle notches cut into both sides at each boundary, with
 * a divider line across each boundary. onSizeChanged builds these shapes from the children's
 * measured heights, and dispatchDraw paints them after the children.
 */
package com.alsavex.myportal.modules.vouchers.presentation.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.children

open class TicketView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
    LinearLayout(context, attrs, defStyleAttr) {

    private val circleRadius = 30f
    private val shadowRadius = 10f
    private val dividerShadowRadius = 5f
    private val dividerShadowColor = Color.parseColor("#f0f0f0")


    /**
     * Outer inset, 1.5 times the shadow blur: 15 for a blur of 10, which leaves room for the
     * shadow.
     */
    private val shadowRadiusPadding = shadowRadius / 2 + shadowRadius
    /**
     * Drawn last with DST_OVER, so the white fill and its shadow only reach pixels that are still
     * empty, such as the inset margin.
     */
    private val shadowPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.FILL
        setShadowLayer(shadowRadius, 0f, 1f, Color.LTGRAY)
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)
    }

    private val dividerPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = dividerShadowColor
        style = Paint.Style.FILL
        strokeWidth = 1f
        setShadowLayer(dividerShadowRadius, 0f, 1f, dividerShadowColor)
    }

    private val backgroundPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.CYAN
        style = Paint.Style.FILL
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)
    }

    /**
     * CLEAR turns pixels transparent, trimming all drawing outside the outline.
     */
    private val eraserPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.TRANSPARENT
        style = Paint.Style.FILL
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    private val dividerLines: MutableList<LineF> = mutableListOf()
    private val ticketPath: Path = Path()
    private var invertedTicketPath: Path = Path()

    data class LineF(val startX: Float, val startY: Float, val stopX: Float, val stopY: Float)

    init {
        // A software layer lets the paints' shadow layers render on filled paths.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        this.setWillNotDraw(false)
        orientation = VERTICAL
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        val ticketRects: MutableList<RectF> = mutableListOf()

        var y = 0F
        // Bands stack edge to edge, and only the first top and the last bottom take the inset. A
        // width of 400 with children 100 and 200 high gives x 15..385 and bands 15..100 and
        // 100..285.
        children.forEachIndexed { index, child ->
            val rect = RectF()
            rect.left = 0F + shadowRadiusPadding
            rect.right = w.toFloat() - shadowRadiusPadding
            if (childCount == 1) {
                rect.top = y + shadowRadiusPadding
                rect.bottom = y + child.measuredHeight - shadowRadiusPadding
            }
            else if (index == 0){
                rect.top = y + shadowRadiusPadding
                rect.bottom = y + child.measuredHeight
            } else if (index == childCount - 1) {
                rect.top = y
                rect.bottom = y + child.measuredHeight - shadowRadiusPadding
            } else {
                rect.top = y
                rect.bottom = y + child.measuredHeight
            }
            ticketRects.add(rect)
            y = rect.bottom
        }

        dividerLines.clear()
        // Each band after the first adds a line along its top edge. In the example this is y 100
        // from x 15 to 385, and its ends inside the notches are erased later.
        ticketRects.forEachIndexed { index, rect ->
            if (index > 0) {
                val lineF = LineF(rect.left, rect.top, rect.right, rect.top)
                dividerLines.add(lineF)
            }
        }


        val path = ticketPath
        path.reset()

        // The outline runs clockwise: across the first top, down the right side, across the last
        // bottom, then up the left. With one child the loops return at once, which gives a plain
        // rectangle.
        if (ticketRects.isNotEmpty()) {
            path.moveTo(ticketRects.first().left, ticketRects.first().top)
            path.lineTo(ticketRects.first().right, ticketRects.first().top)
            ticketRects.forEachIndexed { index, rect ->
                if (childCount == 0 || childCount == 1) {
                    return@forEachIndexed
                }
                // A bottom-right half here and a top-right half on the next band form one notch,
                // centred at the right end of their shared boundary.
                if (index == 0) {
                    path.invertedBottomRightCornerTo(rect)
                }
                else if (index == childCount - 1){
                    path.invertedTopRightCornerTo(rect)
                } else {
                    path.invertedTopRightCornerTo(rect)
                    path.invertedBottomRightCornerTo(rect)
                }
            }
            path.lineTo(ticketRects.last().right, ticketRects.last().bottom)
            path.lineTo(ticketRects.last().left, ticketRects.last().bottom)
            // The bands are walked from last to first, so the left notches are paired the same way
            // going up.
            ticketRects.asReversed().forEachIndexed { index, rect ->
                if (childCount == 0 || childCount == 1) {
                    return@forEachIndexed
                }
                if (index == 0) {
                    path.invertedTopLefCornerTo(rect)
                }
                else if (index == childCount - 1){
                    path.invertedBottomLeftCornerTo(rect)
                } else{
                    path.invertedBottomLeftCornerTo(rect)
                    path.invertedTopLefCornerTo(rect)
                }
            }
        }
        path.close()

        // This inverse-fill copy covers everything outside the outline, while ticketPath keeps its
        // normal fill.
        Path(path).apply {
            fillType = Path.FillType.INVERSE_EVEN_ODD
            invertedTicketPath = this
        }
    }

    /**
     * The order is: children first, background behind them, dividers over them, everything outside
     * cleared, then the shadow behind what remains.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        canvas.drawPath(ticketPath, backgroundPaint)
        dividerLines.forEach { line ->
            canvas.drawLine(line.startX, line.startY, line.stopX, line.stopY, dividerPaint)
        }
        canvas.drawPath(invertedTicketPath, eraserPaint)
        canvas.drawPath(ticketPath, shadowPaint)
    }

    /**
     * The arc runs from (right - radius, top) counterclockwise to (right, top + radius), and arcTo
     * first adds a straight line from the current point.
     */
    private fun Path.invertedTopRightCornerTo(rect: RectF) {
        val rectFor = RectF(
            rect.right - circleRadius,
            rect.top - circleRadius,
            rect.right + circleRadius,
            rect.top + circleRadius
        )
        arcTo(rectFor, 180f, -90f, false)
    }

    /**
     * The arc runs from (right, bottom - radius) inward to (right - radius, bottom).
     */
    private fun Path.invertedBottomRightCornerTo(rect: RectF) {
        val rectFor = RectF(
            rect.right - circleRadius,
            rect.bottom - circleRadius,
            rect.right + circleRadius,
            rect.bottom + circleRadius
        )
        arcTo(rectFor, 270f, -90f, false)
    }

    /**
     * The arc runs from (left + radius, bottom) out to (left, bottom - radius).
     */
    private fun Path.invertedBottomLeftCornerTo(rect: RectF) {
        val rectFor = RectF(
            rect.left - circleRadius,
            rect.bottom - circleRadius,
            rect.left + circleRadius,
            rect.bottom + circleRadius
        )
        arcTo(rectFor, 0f, -90f, false)
    }

    /**
     * The arc runs from (left, top + radius) inward to (left + radius, top).
     */
    private fun Path.invertedTopLefCornerTo(rect: RectF) {
        val rectFor = RectF(
            rect.left - circleRadius,
            rect.top - circleRadius,
            rect.left + circleRadius,
            rect.top + circleRadius
        )
        arcTo(rectFor, 90f, -90f, false)
    }
}
