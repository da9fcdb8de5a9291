/*
 * Draws a row of page indicators that follows a ViewPager, with one mark per adapter page.
 * Assigning viewPager registers a page-change listener and a data-set observer. The listener
 * copies the selected page, scroll page, scroll offset and scroll state into internal fields and
 * redraws, while adapter changes request a new layout. Measuring and drawing are both handed to
 * the current Shape, a DotShape or LineShape chosen by indicatorShape, which receives this view
 * and the canvas. Styling comes from XML attributes in the constructor or from a style resource
 * through applyStyle, and only the current page survives instance-state save and restore.
 */
package com.welriria.uicommon.mds.components.pageindicator

import android.content.Context
import android.content.res.TypedArray
import android.database.DataSetObserver
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.welriria.core.utils.Utils
import com.welriria.uicommon.R
import com.welriria.uicommon.mds.components.pageindicator.shapes.DotShape
import com.welriria.uicommon.mds.components.pageindicator.shapes.LineShape
import com.welriria.uicommon.mds.components.pageindicator.shapes.Shape
import kotlin.properties.Delegates

class MDSPageIndicator : View {

    /**
     * INTERNAL CONSTANTS
     */
    companion object {

        /**
         * Extra padding when drawing the indicator
         * */
        internal const val EXTRA_PADDING = 2
    }

    /**
     * CONSTANTS
     */

    private val MINIMUM_INDICATOR_STROKE = Utils.dpToPx(1).toFloat()

    /**
     * DEFAULTS INDICATOR ATTRIBUTES
     */

    private val DEFAULT_COLOR: Int = ContextCompat.getColor(context, R.color.f_color__black)
    /**
     * These defaults serve both as initial property values and as fallbacks when a styled
     * attribute is absent. The pixel sizes are truncated with toInt when passed to
     * getDimensionPixelSize.
     */
    private val DEFAULT_CENTER_HORIZONTAL: Boolean = true
    private val DEFAULT_ACTIVE_INDICATOR_SIZE: Float = Utils.dpToPx(10).toFloat()
    private val DEFAULT_INACTIVE_INDICATOR_SIZE: Float = Utils.dpToPx(10).toFloat()
    private val DEFAULT_INDICATOR_SEPARATION_SIZE: Float = Utils.dpToPx(5).toFloat()
    private val DEFAULT_ACTIVE_INDICATOR_STROKE: Float = Utils.dpToPx(1).toFloat()
    private val DEFAULT_INACTIVE_INDICATOR_STROKE: Float = Utils.dpToPx(1).toFloat()
    private val DEFAULT_ACTIVE_INDICATOR_DRAWING: IndicatorDrawing = IndicatorDrawing.FILL
    private val DEFAULT_INACTIVE_INDICATOR_DRAWING: IndicatorDrawing = IndicatorDrawing.OUTLINE
    private val DEFAULT_INDICATOR_SHAPE: IndicatorShape = IndicatorShape.DOT

    /**
     * INDICATOR ENUMS
     */

    enum class IndicatorDrawing {
        FILL, OUTLINE
    }

    enum class IndicatorShape {
        DOT, LINE
    }

    /**
     * INDICATOR ATTRIBUTES (PUBLIC)
     */

    private var observedAdapter: PagerAdapter? = null

    /**
     * Switching pagers first detaches from the previous adapter and pager, then attaches to the
     * new one, and assigning null only detaches. A pager without an adapter throws
     * IllegalStateException, and because the old listener and observer were already removed, the
     * indicator is then left attached to nothing.
     */
    var viewPager: ViewPager? = null
        set(value) {
            // Reassigning the same pager skips the detach, the reattach and the relayout.
            if (field == value) return

            // The observer is removed from the adapter it was registered on, which the pager may
            // have replaced since.
            observedAdapter?.unregisterDataSetObserver(dataSetObserver)
            observedAdapter = null

            field?.removeOnPageChangeListener(onPageChangeListener)

            // The field is cleared before validation, so a throw below leaves no stale pager
            // referenced.
            field = null

            if (value != null) {
                if (value.adapter == null) {
                    throw IllegalStateException("ViewPager does not have adapter instance.")
                }

                value.addOnPageChangeListener(onPageChangeListener)
                value.adapter?.registerDataSetObserver(dataSetObserver)
                observedAdapter = value.adapter
                // The current item is copied so the first draw marks the right page before any
                // selection callback arrives.
                viewPagerCurrentPage = value.currentItem
                field = value
            }

            // This runs for both attach and detach because the page count may change.
            requestLayout()
        }

    /**
     * The count is read from the pager's current adapter on each access, not from observedAdapter,
     * and is 0 when there is no pager or adapter.
     */
    internal val viewPagerTotalPages: Int
        get() = viewPager?.adapter?.count ?: 0

    var centerHorizontal: Boolean by Delegates.observable(DEFAULT_CENTER_HORIZONTAL) { _, _, _ ->
        invalidate()
    }

    /**
     * Color setters push the new value into the matching Paint and only redraw, while size setters
     * request a new layout.
     */
    var activeIndicatorStrokeColor: Int by Delegates.observable(DEFAULT_COLOR) { _, _, newValue ->
        paintActiveStroke.color = newValue
        invalidate()
    }

    var activeIndicatorFillColor: Int by Delegates.observable(DEFAULT_COLOR) { _, _, newValue ->
        paintActiveFill.color = newValue
        invalidate()
    }

    var activeIndicatorSize: Float by Delegates.observable(DEFAULT_ACTIVE_INDICATOR_SIZE) { _, _, _ ->
        requestLayout()
    }

    var activeIndicatorDrawing: IndicatorDrawing by Delegates.observable(DEFAULT_ACTIVE_INDICATOR_DRAWING) { _, _, _ ->
        invalidate()
    }

    /**
     * The stroke is clamped to at most half the active size and at least MINIMUM_INDICATOR_STROKE.
     * With a size of 10 px, a request of 6 px gives 12 >= 10 and becomes 5 px; if the minimum is 2
     * px, a request of 1 px becomes 2 px. The clamp uses the size at assignment time, so set
     * activeIndicatorSize first, because a later size change does not re-clamp.
     */
    var activeIndicatorStrokeSize: Float = DEFAULT_ACTIVE_INDICATOR_STROKE
        set(value) {
            var strokeSize = value

            // The half-size check comes first, so when half the size is below the minimum, half
            // the size wins.
            if (strokeSize * 2 >= activeIndicatorSize) {
                strokeSize = activeIndicatorSize / 2
            } else if (strokeSize <= MINIMUM_INDICATOR_STROKE) {
                strokeSize = MINIMUM_INDICATOR_STROKE
            }

            paintActiveStroke.strokeWidth = strokeSize
            field = strokeSize
            requestLayout()
        }

    var inactiveIndicatorStrokeColor: Int by Delegates.observable(DEFAULT_COLOR) { _, _, newValue ->
        paintInactiveStroke.color = newValue
        invalidate()
    }

    var inactiveIndicatorFillColor: Int by Delegates.observable(DEFAULT_COLOR) { _, _, newValue ->
        paintInactiveFill.color = newValue
        invalidate()
    }

    var inactiveIndicatorSize: Float by Delegates.observable(DEFAULT_INACTIVE_INDICATOR_SIZE) { _, _, _ ->
        requestLayout()
    }

    var inactiveIndicatorDrawing: IndicatorDrawing by Delegates.observable(DEFAULT_INACTIVE_INDICATOR_DRAWING) { _, _, _ ->
        invalidate()
    }

    /**
     * This uses the same clamping as the active stroke, measured against inactiveIndicatorSize.
     */
    var inactiveIndicatorStrokeSize: Float = DEFAULT_INACTIVE_INDICATOR_STROKE
        set(value) {
            var strokeSize = value

            if (strokeSize * 2 >= inactiveIndicatorSize) {
                strokeSize = inactiveIndicatorSize / 2
            } else if (strokeSize <= MINIMUM_INDICATOR_STROKE) {
                strokeSize = MINIMUM_INDICATOR_STROKE
            }

            paintInactiveStroke.strokeWidth = strokeSize
            field = strokeSize
            requestLayout()
        }

    var indicatorSeparationSize: Float by Delegates.observable(DEFAULT_INDICATOR_SEPARATION_SIZE) { _, _, _ ->
        requestLayout()
    }

    /**
     * Assigning the same shape keeps the current Shape instance. A different value replaces it
     * with a fresh object and relayouts, since measuring is delegated to the shape.
     */
    var indicatorShape: IndicatorShape by Delegates.observable(DEFAULT_INDICATOR_SHAPE) { _, oldValue, newValue ->
        if (newValue == oldValue) return@observable

        shape = when (newValue) {
            IndicatorShape.DOT -> DotShape()
            IndicatorShape.LINE -> LineShape()
        }

        requestLayout()
    }

    /**
     * INDICATOR ATTRIBUTES (INTERNAL)
     */

    internal val paintActiveFill: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // The paints start from the property defaults. The observable delegates do not fire for
        // initial values, so later changes reach these paints only through the setters above.
        color = activeIndicatorFillColor
        style = Paint.Style.FILL
    }
    internal val paintInactiveFill: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = inactiveIndicatorFillColor
        style = Paint.Style.FILL
    }
    internal val paintActiveStroke: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = activeIndicatorStrokeColor
        style = Paint.Style.STROKE
        strokeWidth = activeIndicatorStrokeSize
    }
    internal val paintInactiveStroke: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = inactiveIndicatorStrokeColor
        style = Paint.Style.STROKE
        strokeWidth = inactiveIndicatorStrokeSize
    }

    /**
     * This must match DEFAULT_INDICATOR_SHAPE, because the indicatorShape observer only rebuilds
     * the shape when the value changes.
     */
    internal var shape: Shape = when (DEFAULT_INDICATOR_SHAPE) {
        IndicatorShape.DOT -> DotShape()
        IndicatorShape.LINE -> LineShape()
    }

    /**
     * This pager state is mirrored from the listener callbacks and can be written only inside this
     * class.
     */
    internal var viewPagerCurrentPage: Int = 0
        private set
    internal var viewPagerScrollOffset: Float = 0f
        private set
    /**
     * Following ViewPager's onPageScrolled, the scroll page is the first page currently shown and
     * the offset is its fraction toward the next page.
     */
    internal var viewPagerScrollPage: Int = 0
        private set
    internal var viewPagerScrollState: Int = 0
        private set

    /**
     * INDICATOR CONSTRUCTORS
     */

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs, defStyleAttr
    ) {

        // Kotlin runs all property initializers before this body, so the paints, delegates and
        // shape exist when applyStyle assigns properties.
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.MDSPageIndicator)
            applyStyle(a)
            a.recycle()
        }
    }

    /**
     * Any adapter data change or invalidation relayouts, because the page count may have changed.
     */
    private val dataSetObserver = object : DataSetObserver() {
        override fun onChanged() {
            super.onChanged()
            requestLayout()
        }

        override fun onInvalidated() {
            super.onInvalidated()
            requestLayout()
        }
    }

    /**
     * A selection updates the drawn page immediately only when the pager is idle. During a drag or
     * settle, onPageScrolled keeps updating the scroll page and offset and triggers the redraws.
     */
    private val onPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageSelected(position: Int) {
            viewPagerCurrentPage = position
            if (viewPagerScrollState == ViewPager.SCROLL_STATE_IDLE) {
                viewPagerScrollPage = position
                invalidate()
            }
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            viewPagerScrollPage = position
            viewPagerScrollOffset = positionOffset
            invalidate()
        }

        override fun onPageScrollStateChanged(state: Int) {
            // The state is only recorded, not redrawn. onPageSelected reads it to decide whether
            // to redraw.
            viewPagerScrollState = state
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        shape.onDraw(this, canvas)
    }

    /**
     * The shape computes both dimensions from this view and the measure specs, and nothing is
     * added to them here.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            shape.calcMeasuredWidth(this, widthMeasureSpec, heightMeasureSpec),
            shape.calcMeasuredHeight(this, widthMeasureSpec, heightMeasureSpec)
        )
    }

    /**
     * Only the current page is restored; the scroll page, offset and state keep their values until
     * the pager reports again. A state that is not a SavedState fails the cast with
     * ClassCastException.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        val savedState = state as SavedState?
        super.onRestoreInstanceState(savedState!!.superState)
        viewPagerCurrentPage = savedState.viewPagerCurrentPage
        requestLayout()
    }

    override fun onSaveInstanceState(): Parcelable? {
        // The base View state is wrapped so the parent's fields are saved along with the page.
        val superState = super.onSaveInstanceState()
        val savedState = SavedState(superState)
        savedState.viewPagerCurrentPage = viewPagerCurrentPage
        return savedState
    }

    private class SavedState : BaseSavedState {
        var viewPagerCurrentPage = 0

        constructor(superState: Parcelable?) : super(superState)
        /**
         * The page is read after the base fields, mirroring the order used in writeToParcel, so
         * the two must stay in step.
         */
        constructor(`in`: Parcel) : super(`in`) {
            viewPagerCurrentPage = `in`.readInt()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)
            dest.writeInt(viewPagerCurrentPage)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(`in`: Parcel): SavedState {
                    return SavedState(`in`)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * UTILITY
     */

    private fun applyStyle(a: TypedArray) {

        // A value of -1 marks an absent enum attribute, so the current value is kept.
        val shapeIndex = a.getInt(R.styleable.MDSPageIndicator_indicatorShape, -1)
        val indicatorSeparationSize =
            a.getDimensionPixelSize(
                R.styleable.MDSPageIndicator_indicatorSeparationSize,
                DEFAULT_INDICATOR_SEPARATION_SIZE.toInt()
            )
        val centerHorizontalValue =
            a.getBoolean(R.styleable.MDSPageIndicator_centerHorizontal, DEFAULT_CENTER_HORIZONTAL)

        val activeFillColor =
            a.getColor(R.styleable.MDSPageIndicator_activeIndicatorFillColor, DEFAULT_COLOR)
        val activeStrokeColor =
            a.getColor(R.styleable.MDSPageIndicator_activeIndicatorStrokeColor, DEFAULT_COLOR)
        val activeSize =
            a.getDimensionPixelSize(
                R.styleable.MDSPageIndicator_activeIndicatorSize,
                DEFAULT_ACTIVE_INDICATOR_SIZE.toInt()
            )
        val activeStrokeSize =
            a.getDimensionPixelSize(
                R.styleable.MDSPageIndicator_activeIndicatorStrokeSize,
                DEFAULT_ACTIVE_INDICATOR_STROKE.toInt()
            )
        val activeDrawingIndex =
            a.getInt(R.styleable.MDSPageIndicator_activeIndicatorDrawing, -1)

        val inactiveFillColor =
            a.getColor(R.styleable.MDSPageIndicator_inactiveIndicatorFillColor, DEFAULT_COLOR)
        val inactiveStrokeColor =
            a.getColor(R.styleable.MDSPageIndicator_inactiveIndicatorStrokeColor, DEFAULT_COLOR)
        val inactiveSize =
            a.getDimensionPixelSize(
                R.styleable.MDSPageIndicator_inactiveIndicatorSize,
                DEFAULT_INACTIVE_INDICATOR_SIZE.toInt()
            )
        val inactiveStrokeSize =
            a.getDimensionPixelSize(
                R.styleable.MDSPageIndicator_inactiveIndicatorStrokeSize,
                DEFAULT_INACTIVE_INDICATOR_STROKE.toInt()
            )
        val inactiveDrawingIndex =
            a.getInt(R.styleable.MDSPageIndicator_inactiveIndicatorDrawing, -1)

        if (shapeIndex != -1) {
            // Index 0 maps to DOT and any other value maps to LINE.
            indicatorShape = if (shapeIndex == 0) IndicatorShape.DOT else IndicatorShape.LINE
        }

        // Separation, colors and sizes are always reassigned, falling back to the defaults, so
        // applying a style resets anything the style does not set.
        this.indicatorSeparationSize = indicatorSeparationSize.toFloat()

        this.centerHorizontal = centerHorizontalValue

        this.activeIndicatorFillColor = activeFillColor
        this.activeIndicatorStrokeColor = activeStrokeColor
        // The size is assigned before the stroke because the stroke setter clamps against the
        // current size.
        this.activeIndicatorSize = activeSize.toFloat()
        this.activeIndicatorStrokeSize = activeStrokeSize.toFloat()

        if (activeDrawingIndex != -1) {
            // Index 0 maps to OUTLINE and any other value maps to FILL, which is the reverse of
            // the enum's declaration order.
            this.activeIndicatorDrawing =
                if (activeDrawingIndex == 0) IndicatorDrawing.OUTLINE else IndicatorDrawing.FILL
        }

        this.inactiveIndicatorFillColor = inactiveFillColor
        this.inactiveIndicatorStrokeColor = inactiveStrokeColor
        this.inactiveIndicatorSize = inactiveSize.toFloat()
        this.inactiveIndicatorStrokeSize = inactiveStrokeSize.toFloat()

        // The inactive drawing uses the same index mapping as the active one.
        if (inactiveDrawingIndex != -1) {
            this.inactiveIndicatorDrawing =
                if (inactiveDrawingIndex == 0) IndicatorDrawing.OUTLINE else IndicatorDrawing.FILL
        }
    }

    /**
     * Set the indicator style with a resource ID
     */
    fun applyStyle(resId: Int) {
        // The MDSPageIndicator attributes are read from a style resource and applied exactly as
        // XML attributes are. The TypedArray is recycled once they are applied.
        val a: TypedArray =
            context.obtainStyledAttributes(resId, R.styleable.MDSPageIndicator)
        applyStyle(a)
        a.recycle()
    }
}
