/*
 * Draws one calendar month as a grid: a localized title with a dashed divider, then day numbers in
 * week columns. Selected days and ranges get circles and bars, colored buckets get circles, and
 * days outside the allowed period get grey numbers. The controller must be set first, because its
 * setter loads the style params that the lazy paints and onMeasure read; setMonthParams then
 * computes week offsets, today and the row count. Drawing and touch share one geometry: columns
 * are viewWidth divided by the days in a week, rows are rowHeight tall below the header, and in
 * RTL every x is mirrored against viewWidth. In single selection, range days fade in outward from
 * the selected day, driven by a ValueAnimator that redraws on each step.
 */
package com.welriria.uicommon.mds.components.calendar.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.annotation.ColorInt
import androidx.annotation.StyleRes
import androidx.core.content.res.getColorOrThrow
import com.welriria.core.extensions.exhaustive
import com.welriria.uicommon.R
import com.welriria.uicommon.extensions.getTextSizeOrThrow
import com.welriria.uicommon.extensions.getTypefaceOrThrow
import com.welriria.uicommon.mds.components.calendar.model.CalendarDrawingParams
import com.welriria.uicommon.mds.components.calendar.model.CalendarRange
import com.welriria.uicommon.mds.components.calendar.model.SingleSelectionRange
import com.welriria.uicommon.mds.components.calendar.model.StartEndSelectionRange
import com.welriria.uicommon.mds.components.calendar.presenter.MdsCalendarController
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit
import org.threeten.bp.temporal.WeekFields
import kotlin.math.abs
import kotlin.math.max

/**
 * Maps each colored day to a fill paint, using the bucket's selectedColor when isSelectedColor is
 * set and its color otherwise. A bucket whose chosen color is null is skipped. A day listed in
 * several buckets keeps the last bucket's paint, because put overwrites. A null calendarColoring
 * gives an empty map.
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
                // All days of a bucket share one Paint instance.
                bucket.days.forEach{d -> put(d, paint) }
            }
        }
    }.toMap()

class MonthView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    // The paints are built lazily from viewParams on first use and keep the values read at that
    // moment.
    private val monthTitlePaint by lazy {
        Paint().apply {
            isAntiAlias = true
            isFakeBoldText = false
            color = viewParams.monthTextColor
            style = Paint.Style.FILL
            textAlign = Paint.Align.LEFT
            typeface = viewParams.monthLabelTypeface
            textSize = viewParams.monthLabelTextSize.toFloat()
        }
    }
    private val monthNumberPaint by lazy {
        Paint().apply {
            isAntiAlias = true
            isFakeBoldText = false
            style = Paint.Style.FILL
            textAlign = Paint.Align.CENTER
            typeface = viewParams.miniDayNumberTypeface
            textSize = viewParams.miniDayNumberTextSize.toFloat()
        }
    }
    // Reads color, dash gap and dash width from the divider style. Missing values fall back to
    // black and 0 px, and the TypedArray is recycled once they are read.
    private val monthDividerPaint by lazy {
        val typedArray = context.obtainStyledAttributes(
            viewParams.dividerStyle,
            R.styleable.MDSDivider
        )

        val dividerColor = typedArray.getColor(
            R.styleable.MDSDivider_color,
            Color.BLACK
        )
        val dashGap =
            typedArray.getDimensionPixelSize(
                R.styleable.MDSDivider_dashGap,
                0
            )
        val dashWidth =
            typedArray.getDimensionPixelSize(
                R.styleable.MDSDivider_dashWidth,
                0
            )

        typedArray.recycle()

        Paint().apply {
            isAntiAlias = true
            isFakeBoldText = false
            color = dividerColor
            style = Paint.Style.STROKE
            strokeWidth = viewParams.monthHeaderDividerHeight
            // Intervals are [dashWidth, dashGap] with phase 0, so each line starts with a dash.
            pathEffect =
                DashPathEffect(floatArrayOf(dashWidth.toFloat(), dashGap.toFloat()), 0F)
        }
    }
    // Drawing changes this paint's color and alpha, so every branch that uses it sets both before
    // drawing.
    private val selectedCirclePaint by lazy {
        Paint().apply {
            isFakeBoldText = true
            isAntiAlias = true
            color = viewParams.selectedDayCircleFillColor
            textAlign = Paint.Align.CENTER
            style = Paint.Style.FILL
        }
    }
    // Fills the offset shadow circle when the start and end of a range fall on the same day.
    private val selectedSameDayCirclePaint by lazy {
        Paint().apply {
            isFakeBoldText = true
            isAntiAlias = true
            color = viewParams.selectedDaySameDayCircleFillColor
            textAlign = Paint.Align.CENTER
            style = Paint.Style.FILL
        }
    }
    // Shared by range bars in drawRect and by the edge circles at month boundaries.
    private val rangeBackPaint by lazy {
        Paint().apply {
            isFakeBoldText = true
            isAntiAlias = true
            color = viewParams.rangeBackgroundColor
            style = Paint.Style.FILL
        }
    }

    // Optional listener for handling day click actions
    var onDayClickListener: OnDayClickListener? = null

    // currentAnimationIteration holds the animator's latest value: the day distance from the
    // selected day that has been revealed so far.
    private var circleAnimator: ValueAnimator? = null
    private var currentAnimationIteration = 0

    // Assigning null is ignored and keeps the previous controller. A non-null controller also
    // refreshes isRtl and rebuilds viewParams from its calendarStyle.
    var controller: MdsCalendarController? = null
        set(value) {
            value?.let {
                field = it
                isRtl = it.isRtl()
                viewParams = MonthViewParams.createMonthViewParams(context, it.calendarStyle)
            }
        }

    // Stays 0 until the first onSizeChanged; drawing and hit testing both depend on it.
    private var viewWidth = 0

    // Reading this before a controller is assigned, for example in onMeasure, throws
    // UninitializedPropertyAccessException.
    private lateinit var viewParams: MonthViewParams

    // Rebuilt on each setMonthParams call and read by drawDayParamsAppearance for days with no
    // selection.
    private var coloredCirclePaints: Map<LocalDate, Paint> = emptyMap()
    private var coloredSelectedPaints: Map<LocalDate, Paint> = emptyMap()

    private var isRtl = false

    // The day of the month that is today, or -1 if today is not in this month
    private var today = -1

    // Which day the week should start on. [MONDAY..SUNDAY]
    private var weekStart = DEFAULT_WEEK_START

    // The day of the week of the first day of this month
    private var dayOfWeekStart: Int = 0

    // How many days to display
    private var numberOfDaysInAWeek = DEFAULT_NUM_DAYS

    // The number of the days in the current month
    private var numberOfDaysInMonth = DEFAULT_NUM_DAYS

    // How many rows this month calendar should draw
    private var numberOfRows = DEFAULT_NUM_ROWS

    // Header string
    private var monthHeaderString = ""

    // The year and month this view is showing and the colored days
    internal lateinit var calendarDrawingParams: CalendarDrawingParams

    // Only ACTION_UP picks a day, but returning true for every action keeps the view receiving the
    // whole gesture. In RTL, x is mirrored before the lookup to match the mirrored drawing.
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                val location =
                    getDayFromLocation(
                        if (isRtl) viewWidth - event.x else event.x,
                        event.y
                    )
                // A negative result means the touch was not on a day of this month.
                if (location >= 0) {
                    onDayClick(location)
                }
            }
        }
        return true
    }

    // Nothing is drawn until a controller has been assigned.
    override fun onDraw(canvas: Canvas) {
        val controller = this.controller
        if (controller != null) {
            drawMonthTitle(canvas)
            drawDaysInMonth(controller, canvas)
        }
    }

    // Height is rowHeight * rows + header + bottom padding; for example 40 * 5 + 60 + 10 = 270 px.
    // Width is taken from the spec as given.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        val viewHeight = viewParams.rowHeight * numberOfRows + viewParams.monthHeaderSize
        setMeasuredDimension(viewWidth, viewHeight + viewParams.monthBottomPadding)
    }

    override fun onSizeChanged(width: Int, height: Int, oldW: Int, oldH: Int) {
        viewWidth = width
    }

    /**
     * Sets all the parameters for displaying this month.
     */
    fun setMonthParams(params: CalendarDrawingParams) {
        today = -1

        calendarDrawingParams = params

        // Both maps are rebuilt for each month bound to the view.
        coloredCirclePaints = params.toDrawingPaintMap(false)
        coloredSelectedPaints = params.toDrawingPaintMap(true)

        val firstDayOfTheMonth = LocalDate.of(params.year, params.month, 1)

        // The ISO value: 1 is Monday and 7 is Sunday.
        dayOfWeekStart = firstDayOfTheMonth.dayOfWeek.value
        // The locale decides the week start, for example 7 (Sunday) for US English and 1 (Monday)
        // for much of Europe.
        weekStart = WeekFields.of(controller?.locale).firstDayOfWeek.value

        // The controller formats the first day with "MMMM yyyy" and the result is capitalized.
        // Without a controller the header is empty.
        monthHeaderString =
            controller?.getLocalizedDate(firstDayOfTheMonth, MONTH_HEADLINE_PATTERN)?.capitalize().orEmpty()

        // lengthOfMonth accounts for leap years, so February 2024 gives 29.
        numberOfDaysInMonth = getDaysInMonth(params.month, params.year)

        val offset = numberOfDaysInMonth - getNonDrawnDaysOffset()
        if (offset > 0) {
            for (i in 1..offset) {
                if (controller?.isToday(params.year, params.month, i) == true) {
                    today = i
                }
            }
        }

        // Must run after dayOfWeekStart, weekStart and numberOfDaysInMonth are set, because
        // calculateNumRows depends on them through findDayOffset.
        numberOfRows = calculateNumRows()
        // A newly bound month restarts its reveal animation from iteration 0.
        resetCirclesAnimation()
    }

    /**
     * Returns the year this view is showing
     */
    fun getYear(): Int {
        return calendarDrawingParams.year
    }

    private fun drawMonthTitle(canvas: Canvas) {
        // Indents the title by a third of a column; a 1050 px width gives 1050 / 21 = 50 px.
        val x = viewWidth / (numberOfDaysInAWeek * 3)
        val headerHeight = viewParams.monthHeaderSize / 2
        // The baseline sits at half the header height plus a third of the label size, and the
        // divider is drawn monthHeaderDividerPaddingTop below it across the full display width.
        val lineOffset = headerHeight + viewParams.monthLabelTextSize / 3
        drawText(canvas, monthHeaderString, x.toFloat(), lineOffset.toFloat(), monthTitlePaint)

        canvas.drawLine(
            0f,
            lineOffset.toFloat() + viewParams.monthHeaderDividerPaddingTop,
            context.resources.displayMetrics.widthPixels.toFloat(),
            lineOffset.toFloat() + viewParams.monthHeaderDividerPaddingTop,
            monthDividerPaint
        )
    }

    // colWidth is half a column, so column j is centered at (1 + 2j) * colWidth. With a 700 px
    // width, colWidth is 50 and column 2 spans 200 to 300, centered at 250. The first baseline is
    // the header plus (rowHeight + text size) / 2, and each wrap adds rowHeight, so
    // monthHeaderSize acts as the current row's y.
    private fun drawDaysInMonth(controller: MdsCalendarController, canvas: Canvas) {
        val rowHeight = viewParams.rowHeight
        val padding = (rowHeight + viewParams.miniDayNumberTextSize) / 2
        var monthHeaderSize = padding + viewParams.monthHeaderSize
        val colWidth = viewWidth / (numberOfDaysInAWeek * 2.0f)

        // Column of the first drawn day.
        var j = findDayOffset()

        // Days before getNonDrawnDaysOffset are never drawn, so the start month can begin with the
        // week that holds the start date.
        for (dayNumber in getNonDrawnDaysOffset() + 1..numberOfDaysInMonth) {
            val x = ((1 + j * 2) * colWidth).toInt()
            val startX = (x - colWidth).toInt()
            val stopX = (x + colWidth).toInt()
            val calendarDay = LocalDate.of(calendarDrawingParams.year, calendarDrawingParams.month, dayNumber)
            drawDayCellForRange(
                controller,
                canvas,
                calendarDay,
                x,
                monthHeaderSize,
                startX,
                stopX,
                isOutOfRange(calendarDay)
            )
            j++

            if (j == numberOfDaysInAWeek) {
                j = 0
                monthHeaderSize += viewParams.rowHeight
            }
        }
    }

    // Chooses the decoration from the controller's draw type for this day. Out-of-range days get
    // no decoration and the disabled color. The number is drawn last so it sits on top, and
    // circles and bars are centered at y minus a third of the text size, near the middle of the
    // digits.
    private fun drawDayCellForRange(
        controller: MdsCalendarController,
        canvas: Canvas,
        calendarDay: LocalDate,
        x: Int,
        y: Int,
        startX: Int,
        stopX: Int,
        isOutOfRange: Boolean
    ) {
        var textColor: Int? = null
        if (!isOutOfRange) {
            when (controller.selectedRange.getDrawType(calendarDay)) {
                CalendarRange.DrawType.SELECTED -> {

                    // Reset, because the single-selection RANGE branch switches this paint to the
                    // secondary fill.
                    selectedCirclePaint.color = viewParams.selectedDayCircleFillColor

                    // The selected day is one end of a start and end range that covers more than
                    // one date, so it gets a half bar toward the rest of the range.
                    if (controller.selectedRange is StartEndSelectionRange &&
                        controller.selectedRange.isRange() &&
                        !controller.selectedRange.isOnTheSameDate()
                    ) {
                        // Half of the cell width.
                        val halfOfRange = (stopX - startX) / 2
                        drawEdgeCircles(canvas, calendarDay, controller.selectedRange, halfOfRange, x, y)

                        // Draw range with rectangle
                        if ((controller.selectedRange.getDrawType(calendarDay.plusDays(1))) != CalendarRange.DrawType.NONE) {
                            // The next day is still in the selection, so this day is the start:
                            // the bar runs from the cell center to the right edge. The ±1 px makes
                            // neighbouring cells' bars overlap.
                            drawRect(
                                canvas,
                                startX - 1 + halfOfRange,
                                y - viewParams.miniDayNumberTextSize / 3 - viewParams.selectedDayCircleRadius,
                                stopX + 1,
                                y - viewParams.miniDayNumberTextSize / 3 + viewParams.selectedDayCircleRadius
                            )
                        } else {
                            // Otherwise this day is the end: the bar runs from the left edge to
                            // the cell center.
                            drawRect(
                                canvas,
                                startX - 1,
                                y - viewParams.miniDayNumberTextSize / 3 - viewParams.selectedDayCircleRadius,
                                stopX - halfOfRange + 1,
                                y - viewParams.miniDayNumberTextSize / 3 + viewParams.selectedDayCircleRadius
                            )
                        }
                    }
                    textColor = viewParams.selectedTextColor

                    // When start and end fall on the same date, two staggered circles are drawn
                    // instead of one.
                    if (controller.selectedRange.isOnTheSameDate()) {
                        selectedCirclePaint.alpha = 255
                        val padding: Int = viewParams.miniDayNumberTextSize / 3
                        drawSameDayCircles(
                            canvas,
                            padding,
                            x,
                            y,
                            viewParams.selectedDayCircleRadius
                        )
                        selectedCirclePaint.alpha = 255
                    } else {
                        // The full circle is drawn after the half bar, so it covers the bar's
                        // inner end.
                        selectedCirclePaint.apply {
                            // Draw a highlighted circle for the selected day
                            style = Paint.Style.FILL
                            drawCircle(
                                canvas,
                                x,
                                y - viewParams.miniDayNumberTextSize / 3,
                                viewParams.selectedDayCircleRadius,
                                this
                            )
                        }
                    }
                }
                // A start and end range fills the whole cell with a bar and rounds it off at month
                // edges. Any other selection range gets circles that fade in outward from the
                // selected day.
                CalendarRange.DrawType.RANGE -> {
                    // Draw a range of circles for the selected date range and change the color of the text
                    if (controller.selectedRange is StartEndSelectionRange) {

                        val halfOfRange = (stopX - startX) / 2
                        textColor = viewParams.selectedTextColor

                        drawRect(
                            canvas,
                            startX - 1,
                            y - viewParams.miniDayNumberTextSize / 3 - viewParams.selectedDayCircleRadius,
                            stopX + 1,
                            y - viewParams.miniDayNumberTextSize / 3 + viewParams.selectedDayCircleRadius
                        )

                        drawEdgeCircles(canvas, calendarDay, controller.selectedRange, halfOfRange, x, y)
                    } else {
                        // Starts the animator once per binding: when none exists yet, or when it
                        // is not running and is back at iteration 0. resetCirclesAnimation
                        // produces that second case.
                        if (circleAnimator == null ||
                            (!circleAnimator!!.isStarted && currentAnimationIteration == 0)
                        ) {
                            startCirclesAnimation()
                        }
                        selectedCirclePaint.apply {
                            color = viewParams.selectedDayCircleFillColorSecondary
                            style = Paint.Style.FILL
                            // WAITING days get a transparent circle and the default text color;
                            // FINISHED days get the opaque secondary fill and the selected text
                            // color.
                            val status = getAnimationStatus(calendarDay)

                            when (status) {
                                AnimationStatus.FINISHED -> {
                                    textColor = viewParams.selectedTextColor
                                    alpha = 255
                                }
                                AnimationStatus.WAITING -> {
                                    alpha = 0
                                }
                            }.exhaustive
                        }
                        drawCircle(
                            canvas,
                            x,
                            y - viewParams.miniDayNumberTextSize / 3,
                            viewParams.selectedDayCircleRadius,
                            selectedCirclePaint
                        )
                    }
                }
                // Days with no selection still show their bucket color, if they have one.
                CalendarRange.DrawType.NONE -> {
                    //this one is mandatory to preserve the color for the colored days, even when
                    // there are no selected days or range
                    drawDayParamsAppearance(calendarDay, canvas, x, y)
                }
                else -> {
                    //no changes
                }
            }
        }

        // Out-of-range days always use the disabled color; other days fall back to the default
        // color when no branch set one.
        monthNumberPaint.color =
            if (isOutOfRange) viewParams.disabledTextColor else textColor ?: viewParams.defaultTextColor

        // The number is formatted with the controller's locale, so the digits follow that locale's
        // number format.
        val dayText = String.format(controller.locale, "%d", calendarDay.dayOfMonth)
        drawText(canvas, dayText, x.toFloat(), y.toFloat(), monthNumberPaint)
    }

    private fun drawDayParamsAppearance(calendarDay: LocalDate, canvas: Canvas, x: Int, y: Int) {
        // Only days present in the bucket map get a circle.
        if (coloredCirclePaints.keys.contains(calendarDay)) {
            val paint = coloredCirclePaints.getValue(calendarDay)
            drawCircle(
                canvas,
                x,
                y - viewParams.miniDayNumberTextSize / 3,
                viewParams.selectedDayCircleRadius,
                paint
            )
        }
    }

    // The shadow circle is drawn first so the main circle covers it. In RTL, x + 1.5 * padding is
    // then mirrored by drawCircle, so on screen the shadow also lands left of the main circle. For
    // example, x 250, padding 10, width 700 gives the main circle at 450 and the shadow at 435.
    private fun drawSameDayCircles(canvas: Canvas, padding: Int, x: Int, y: Int, radius: Int) {
        // Draw a staggered circles to have shadows effect
        if (!isRtl) {
            drawCircle(
                canvas,
                (x - padding * 1.5).toInt(),
                y - padding,
                radius,
                selectedSameDayCirclePaint
            )
            drawCircle(canvas, x, y - padding, radius, selectedCirclePaint)
        } else {
            drawCircle(
                canvas,
                (x + padding * 1.5).toInt(),
                y - padding,
                radius,
                selectedSameDayCirclePaint
            )
            drawCircle(canvas, x, y - padding, radius, selectedCirclePaint)
        }
    }

    // paddingX is half a cell, so these circles are centered on the cell's left or right edge and
    // round off a bar that continues into the previous or next month.
    private fun drawEdgeCircles(canvas: Canvas, day: LocalDate, range: CalendarRange, paddingX: Int, x: Int, y: Int) {
        // Continue the range with a circle on the first day of the month, unless the range starts there
        if (day.dayOfMonth == 1 && day != range.start) {
            drawCircle(
                canvas,
                x - paddingX,
                y - viewParams.miniDayNumberTextSize / 3,
                viewParams.selectedDayCircleRadius,
                rangeBackPaint
            )
        }

        // Continue the range with a circle on the last day of the month, unless the range ends there
        if (day.dayOfMonth == getDaysInMonth(day.monthValue, day.year) && day != range.end) {
            drawCircle(
                canvas,
                x + paddingX,
                y - viewParams.miniDayNumberTextSize / 3,
                viewParams.selectedDayCircleRadius,
                rangeBackPaint
            )
        }
    }

    // Draw text depending on RTL and text align
    private fun drawText(canvas: Canvas, localizedText: String, x: Float, y: Float, paint: Paint) {
        // Swaps LEFT and RIGHT alignment in RTL and mirrors x, then restores the alignment so the
        // shared paint is left unchanged for later calls. CENTER stays centered.
        val previousTextAlign = paint.textAlign

        if (isRtl) {
            paint.textAlign = when (paint.textAlign) {
                Paint.Align.LEFT -> Paint.Align.RIGHT
                Paint.Align.RIGHT -> Paint.Align.LEFT
                else -> Paint.Align.CENTER
            }
        }

        canvas.drawText(localizedText, if (isRtl) viewWidth - x else x, y, paint)

        if (isRtl) {
            // We need to make sure we revert the text align back to original align
            paint.textAlign = previousTextAlign
        }
    }

    // Draw circle depending on RTL
    private fun drawCircle(canvas: Canvas, cX: Int, cY: Int, cSize: Int, paint: Paint) {
        // Mirrors the center in RTL; with a 700 px width, cX 250 becomes 450.
        canvas.drawCircle(
            if (isRtl) (viewWidth - cX).toFloat()
            else cX.toFloat(), cY.toFloat(), cSize.toFloat(), paint
        )
    }

    // Draw rectangle depending on RTL
    private fun drawRect(canvas: Canvas, startX: Int, startY: Int, stopX: Int, stopY: Int) {
        // In RTL the edges swap while being mirrored, so left stays less than right; for example
        // 200..300 in a 700 px view becomes 400..500.
        canvas.drawRect(
            if (isRtl) (viewWidth - stopX).toFloat()
            else startX.toFloat(), startY.toFloat(), if (isRtl) (viewWidth - startX).toFloat()
            else stopX.toFloat(), stopY.toFloat(), rangeBackPaint
        )
    }

    /**
     * Calculates the day that the given x position is in, accounting for week number.
     * Returns the day or -1 if the position wasn't in a day.
     */
    private fun getDayFromLocation(x: Float, y: Float): Int {
        val internalDay = getInternalDayFromLocation(x, y)
        // Leading blank cells give 0 or less, and trailing ones give more than the month length;
        // both return -1.
        return if (internalDay < 1 || internalDay > numberOfDaysInMonth) DEFAULT_SELECTED_DAY
        else internalDay
    }

    // Calculates the day of month including days that are visible but belong to the next or previous month
    private fun getInternalDayFromLocation(x: Float, y: Float): Int {
        // Touches outside the width are rejected.
        if (x < 0 || x > viewWidth) {
            return DEFAULT_SELECTED_DAY
        }
        val row = (y - viewParams.monthHeaderSize).toInt() / viewParams.rowHeight
        // Example: width 700, x 260 gives column 2; with day offset 3, row 1 and no skipped days,
        // the result is 2 - 3 + 1 + 7 + 0 = 7. Row 0 holds days 1 to 4 in columns 3 to 6, so
        // column 2 of row 1 is day 7.
        return ((x * numberOfDaysInAWeek) / viewWidth).toInt() - findDayOffset() + 1 +
                (row * numberOfDaysInAWeek) + getNonDrawnDaysOffset()
    }

    // Returns number of days offset within current month preceded with days from previous month
    // needed for drawing calendar and calculating position for each day
    private fun findDayOffset(): Int {
        // When days are skipped, the drawn days start at the beginning of a week, so column 0.
        // Otherwise it is the column of the 1st relative to the week start: a month that starts on
        // Wednesday (3) gives 3 - 7 + 7 = 3 with a Sunday (7) week start, and 3 - 1 = 2 with a
        // Monday (1) week start.
        return when {
            getNonDrawnDaysOffset() > 0 -> {
                0
            }
            dayOfWeekStart < weekStart -> {
                dayOfWeekStart - weekStart + numberOfDaysInAWeek
            }
            else -> {
                dayOfWeekStart - weekStart
            }
        }
    }

    // Returns number of days of the start date's month that are skipped before the week of the start date
    internal fun getNonDrawnDaysOffset(): Int {
        // Applies only to the start date's month and only when the start day is after the 7th. It
        // returns the day before the first day of the start date's locale week. For a Thursday the
        // 18th with Monday-first weeks, that Monday is the 15th, so 14 days are skipped. Because
        // the start day is at least the 8th, that week start is at least the 2nd, so the result is
        // at least 1.
        val controller = this.controller
        return if (controller != null &&
            calendarDrawingParams.year == controller.startDate.year &&
            calendarDrawingParams.month == controller.startDate.month.value &&
            controller.startDate.dayOfMonth > numberOfDaysInAWeek
        ) {
            controller.startDate.with(WeekFields.of(controller.locale).dayOfWeek(), 1).dayOfMonth - 1
        } else {
            0
        }
    }

    // Out-of-range days are ignored. For a valid day, the animation is reset before the listener
    // receives the full date.
    private fun onDayClick(day: Int) {
        // If the min or max date are within this month, make sure we are inside them.
        if (isOutOfRange(LocalDate.of(calendarDrawingParams.year, calendarDrawingParams.month, day))) return

        // all checks are done, reset the circle before the view changed
        resetCirclesAnimation()
        onDayClickListener?.run {
            onDayClick(
                this@MonthView,
                LocalDate.of(calendarDrawingParams.year, calendarDrawingParams.month, day)
            )
        }
    }

    // A day is out of range if it is before the controller's start, after its end, before its now,
    // or in its disabled dates. Without a controller none of these apply.
    private fun isOutOfRange(calendarDay: LocalDate): Boolean {
        return isBeforeMin(calendarDay.year, calendarDay.monthValue, calendarDay.dayOfMonth)
                || isAfterMax(calendarDay.year, calendarDay.monthValue, calendarDay.dayOfMonth)
                || isNotAvailable(calendarDay.year, calendarDay.monthValue, calendarDay.dayOfMonth)
    }

    private fun isBeforeMin(year: Int, month: Int, day: Int): Boolean {
        return controller?.startDate?.let { LocalDate.of(year, month, day).isBefore(it) } ?: false
    }

    private fun isAfterMax(year: Int, month: Int, day: Int): Boolean {
        return controller?.endDate?.let { LocalDate.of(year, month, day).isAfter(it) } ?: false
    }

    private fun isNotAvailable(year: Int, month: Int, day: Int): Boolean {
        val date = LocalDate.of(year, month, day)
        // isAfter is strict, so the controller's current date itself stays enabled.
        return controller?.now?.isAfter(date) ?: false || controller?.disabledDates?.contains(date) ?: false
    }

    // Figures out how many rows this month takes up
    private fun calculateNumRows(): Int {
        // Example: a 31-day month with 14 skipped days gives 17 / 7 + 1 = 3 rows, because the
        // drawn days 15 to 31 fill 7 + 7 + 3 cells starting at column 0.
        if (getNonDrawnDaysOffset() >= numberOfDaysInAWeek) {
            return (numberOfDaysInMonth - getNonDrawnDaysOffset()) / numberOfDaysInAWeek + 1
        }
        val offset = findDayOffset()
        // Example: offset 3 and 30 days give 33 / 7 = 4 remainder 5, which is 5 rows.
        val dividend = (offset + numberOfDaysInMonth) / numberOfDaysInAWeek
        val remainder = (offset + numberOfDaysInMonth) % numberOfDaysInAWeek
        return dividend + if (remainder > 0) 1 else 0
    }

    private fun getDaysInMonth(month: Int, year: Int): Int {
        return LocalDate.of(year, month, 1).lengthOfMonth()
    }

    /**
     * Resets the number of rows and requests a new layout.
     * */
    fun reuse() {
        // Six rows is the most any month needs: an offset of 6 plus 31 days is 37 cells, which
        // fits in 6 rows of 7.
        numberOfRows = DEFAULT_NUM_ROWS
        requestLayout()
    }

    /**
     * Calculate the number of animation iterations should be run for the animation of circles.
     * The number depends on how far away currently unselected dates from the selected one.
     */
    private fun calculateNumAnimationIterations(): Int {
        // The larger day distance from the selected day to the range start or end. For a selection
        // on the 10th in a range from the 7th to the 14th, that is max(3, 4) = 4. Other range
        // types give NULL_DISTANCE.
        val selectionRange = controller?.selectedRange
        return if (selectionRange is SingleSelectionRange) {
            val distanceToStart = distanceToSelectedDate(selectionRange.start, selectionRange.selectedDay)
            val distanceToEnd = distanceToSelectedDate(selectionRange.end, selectionRange.selectedDay)
            max(distanceToStart, distanceToEnd)
        } else {
            NULL_DISTANCE
        }
    }

    private fun distanceToSelectedDate(currentDate: LocalDate?, selectedDate: LocalDate?): Int {
        // The distance is the total number of days between the dates, across months and years.
        // A null date gives NULL_DISTANCE.
        return currentDate?.until(selectedDate, ChronoUnit.DAYS)?.let { abs(it).toInt() } ?: NULL_DISTANCE
    }

    private fun startCirclesAnimation() {
        val numberOfAnimationIterations = calculateNumAnimationIterations()
        // A single step runs for 70 ms; any other count, including 0, runs for 140 ms.
        val animatorDuration =
            if (numberOfAnimationIterations == 1) HALF_ANIMATION_DURATION
            else MAX_ANIMATION_DURATION

        // Counts linearly from 0 to the iteration count, storing each value and redrawing, so the
        // revealed ring grows one day per step; 4 steps over 140 ms is about 35 ms per day.
        circleAnimator = ValueAnimator.ofInt(0, numberOfAnimationIterations)
            .apply {
                interpolator = LinearInterpolator()
                duration = animatorDuration
                addUpdateListener { valueAnimator ->
                    currentAnimationIteration = valueAnimator.animatedValue as Int
                    invalidate()
                }
                start()
            }
    }

    private fun resetCirclesAnimation() {
        // With the animator cancelled and the iteration back at 0, the next RANGE draw starts the
        // animation again.
        circleAnimator?.cancel()
        currentAnimationIteration = 0
    }

    // A day at distance d becomes FINISHED once the iteration reaches d. At iteration 0 only the
    // selected day shows; at iteration 2, days up to 2 away show. Selection types other than
    // single are always FINISHED.
    private fun getAnimationStatus(calendarDay: LocalDate): AnimationStatus {
        val selectionRange = controller?.selectedRange
        return if (selectionRange is SingleSelectionRange) {
            val distanceToSelected = distanceToSelectedDate(calendarDay, selectionRange.selectedDay)
            if (distanceToSelected >= currentAnimationIteration + 1) {
                AnimationStatus.WAITING
            } else {
                AnimationStatus.FINISHED
            }
        } else {
            AnimationStatus.FINISHED
        }
    }

    /**
     * Style of the MonthView
     */
    data class MonthViewParams(
        val miniDayNumberTextSize: Int,
        val miniDayNumberTypeface: Typeface,
        val monthLabelTextSize: Int,
        val monthLabelTypeface: Typeface,

        val selectedDayCircleRadius: Int,
        val monthHeaderSize: Int,
        val monthBottomPadding: Int,
        val monthHeaderDividerPaddingTop: Float,
        val monthHeaderDividerHeight: Float,
        @StyleRes val dividerStyle: Int,

        val rowHeight: Int,

        @ColorInt val monthTextColor: Int,
        @ColorInt val defaultTextColor: Int,
        @ColorInt val disabledTextColor: Int,
        @ColorInt val selectedTextColor: Int,

        @ColorInt val selectedDayCircleFillColor: Int,
        @ColorInt val selectedDayCircleFillColorSecondary: Int,
        @ColorInt val selectedDaySameDayCircleFillColor: Int,
        @ColorInt val rangeBackgroundColor: Int
    ) {
        companion object {
            /**
             * Reads colors and text styles from the given calendar style. The text styles fall
             * back to the medium heading and body styles, but a missing color makes
             * getColorOrThrow throw. Sizes and the divider style come from fixed resources rather
             * than from the style, and the TypedArray is recycled after every value is read.
             */
            fun createMonthViewParams(context: Context, resId: Int): MonthViewParams {
                val attr = context.obtainStyledAttributes(
                    resId,
                    R.styleable.MDSCalendar_MonthView
                )

                val monthTextStyle = attr.getResourceId(
                    R.styleable.MDSCalendar_MonthView_monthTextStyle,
                    R.style.AppTheme_Material_Text_Heading_Medium
                )

                val dayNumberTextStyle = attr.getResourceId(
                    R.styleable.MDSCalendar_MonthView_dayNumberTextStyle,
                    R.style.AppTheme_Material_Text_Body_Medium
                )

                val monthTextColor = attr.getColorOrThrow(R.styleable.MDSCalendar_MonthView_monthTextColor)
                val defaultTextColor = attr.getColorOrThrow(R.styleable.MDSCalendar_MonthView_dayNumberTextColor)

                val selectedTextColor =
                    attr.getColorOrThrow(R.styleable.MDSCalendar_MonthView_dayNumberSelectedTextColor)
                val disabledTextColor =
                    attr.getColorOrThrow(R.styleable.MDSCalendar_MonthView_dayNumberDisabledTextColor)

                val selectedDayCircleFillColor =
                    attr.getColorOrThrow(R.styleable.MDSCalendar_MonthView_dayNumberSelectedBackgroundColor)
                val selectedDayCircleFillColorSecondary =
                    attr.getColorOrThrow(R.styleable.MDSCalendar_MonthView_dayNumberSelectedSecondaryBackgroundColor)
                val selectedDaySameDayCircleFillColor =
                    attr.getColorOrThrow(R.styleable.MDSCalendar_MonthView_dayNumberSelectedSameDayBackgroundColor)
                val rangeBackgroundColor =
                    attr.getColorOrThrow(R.styleable.MDSCalendar_MonthView_dayNumberSelectedRangeBackgroundColor)

                val selectedDayCircleRadius =
                    context.resources.getDimensionPixelSize(R.dimen.c_dimen__mds_calendar__day_number_selected_circle_radius)

                val monthHeaderSize =
                    context.resources
                        .getDimensionPixelSize(R.dimen.c_dimen__mds_calendar__month_header_size)
                val monthBottomPadding =
                    context.resources
                        .getDimensionPixelSize(R.dimen.c_dimen__mds_calendar__month_bottom_padding)
                val monthHeaderDividerPaddingTop =
                    context.resources
                        .getDimensionPixelSize(R.dimen.c_dimen__mds_calendar__header_divider_padding_top)
                        .toFloat()
                val monthHeaderDividerHeight =
                    context.resources
                        .getDimensionPixelSize(R.dimen.c_dimen__mds_calendar__header_divider_height)
                        .toFloat()

                val rowHeight =
                    context.resources
                        .getDimensionPixelSize(R.dimen.c_dimen__mds_calendar__row_height)

                // Arguments are positional, so their order must match the constructor's parameter
                // list.
                val monthParams = MonthViewParams(
                    dayNumberTextStyle.getTextSizeOrThrow(context),
                    dayNumberTextStyle.getTypefaceOrThrow(context),

                    monthTextStyle.getTextSizeOrThrow(context),
                    monthTextStyle.getTypefaceOrThrow(context),

                    selectedDayCircleRadius,
                    monthHeaderSize,
                    monthBottomPadding,
                    monthHeaderDividerPaddingTop,
                    monthHeaderDividerHeight,
                    R.style.AppTheme_Component_MDSDivider_Default,

                    rowHeight,

                    monthTextColor,
                    defaultTextColor,
                    disabledTextColor,
                    selectedTextColor,

                    selectedDayCircleFillColor,
                    selectedDayCircleFillColorSecondary,
                    selectedDaySameDayCircleFillColor,
                    rangeBackgroundColor
                )

                attr.recycle()

                return monthParams
            }
        }
    }

    /**
     * Provides an interface for calling the day click handlers.
     */
    interface OnDayClickListener {
        fun onDayClick(view: MonthView, day: LocalDate)
    }

    // WAITING circles are drawn fully transparent until the reveal reaches their day.
    enum class AnimationStatus {
        FINISHED,
        WAITING
    }

    private companion object {
        const val MONTH_HEADLINE_PATTERN = "MMMM yyyy"
        const val DEFAULT_SELECTED_DAY = -1
        const val DEFAULT_NUM_ROWS = 6
        const val DEFAULT_NUM_DAYS = 7
        val DEFAULT_WEEK_START = DayOfWeek.MONDAY.value
    }
}

/**
 * ValueAnimator durations are in milliseconds.
 */
private const val HALF_ANIMATION_DURATION: Long = 70
private const val MAX_ANIMATION_DURATION: Long = 140

/**
 * Gives zero animation iterations and distance 0 for a null date.
 */
private const val NULL_DISTANCE: Int = 0
