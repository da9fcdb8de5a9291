/*
 * Draws a dashed horizontal line along the top edge of the view in the color from its attributes.
 * Dash length and gap are observable properties, and any change to them rebuilds the paint's
 * DashPathEffect and redraws. onMeasure() sizes the stroke from the view's height, and onDraw()
 * paints a single line at y = 0.
 */
package com.welriria.uicommon.mds.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.welriria.uicommon.R

import kotlin.properties.Delegates

class MDSDivider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    companion object {
        const val DEFAULT_COLOR = Color.BLACK
        const val DEFAULT_DASH_WIDTH = 0
        const val DEFAULT_DASH_GAP = 0
    }

    /**
     * In pixels; every assignment, including those in init, rebuilds the path effect through
     * updatePaint().
     */
    var dashWidth by Delegates.observable(DEFAULT_DASH_WIDTH) { _, _, _ ->
        updatePaint()
    }

    var dashGap by Delegates.observable(DEFAULT_DASH_GAP) { _, _, _ ->
        updatePaint()
    }

    /**
     * Must stay between the delegated properties and init: the observers fired by the assignments
     * in init dereference paint, which is only set once this initializer has run.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = DEFAULT_COLOR
        style = Paint.Style.STROKE
        pathEffect = DashPathEffect(floatArrayOf(dashWidth.toFloat(), dashGap.toFloat()), 0f)
    }

    init {
        context.obtainStyledAttributes(attrs, R.styleable.MDSDivider).apply {
            val color = getColor(R.styleable.MDSDivider_color, DEFAULT_COLOR)
            val gap = getDimensionPixelSize(R.styleable.MDSDivider_dashGap, DEFAULT_DASH_GAP)
            val width = getDimensionPixelSize(R.styleable.MDSDivider_dashWidth, DEFAULT_DASH_WIDTH)
            recycle()

            paint.color = color
            dashGap = gap
            dashWidth = width
        }

        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * Example: a view 2 px high gets a 4 px stroke centered on y = 0, and its lower 2 px fill the
     * view.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The line is drawn at y = 0, so only half of the stroke is visible
        paint.strokeWidth = measuredHeight.toFloat() * 2
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawLine(
            0f,
            0f,
            measuredWidth.toFloat(),
            0f,
            paint
        )
    }

    /**
     * A new DashPathEffect is built because a path effect can't be changed after creation;
     * invalidate() then schedules onDraw().
     */
    private fun updatePaint() {
        paint.pathEffect = DashPathEffect(floatArrayOf(dashWidth.toFloat(), dashGap.toFloat()), 0f)
        invalidate()
    }
}
