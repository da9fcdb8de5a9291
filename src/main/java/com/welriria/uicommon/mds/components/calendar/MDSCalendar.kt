/*
 * Connects a ListView to an MdsCalendarController: the controller feeds a MonthAdapter and gets
 * this view as its update callback, so changes in the controller redraw the months through
 * updateContent.
 */
package com.welriria.uicommon.mds.components.calendar

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.widget.ListView
import com.welriria.uicommon.mds.components.calendar.presenter.MdsCalendarController
import com.welriria.uicommon.mds.components.calendar.presenter.MonthAdapter
import com.welriria.uicommon.mds.components.calendar.view.CalendarUpdateCallback

/**
 * Vertical list of months, one MonthView per month from the controller's start date to its end
 * date. What is shown and selected lives in the MdsCalendarController given to setController;
 * setSelection(position) scrolls to the month at that position.
 */
class MDSCalendar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ListView(context, attrs, defStyleAttr), CalendarUpdateCallback {

    private var controller: MdsCalendarController? = null
    private var monthAdapter: MonthAdapter? = null

    init {
        // Dividers, the selector and the scrollbar are removed so the months read as one
        // continuous surface.
        divider = null
        dividerHeight = 0
        selector = ColorDrawable(Color.TRANSPARENT)
        isVerticalScrollBarEnabled = false
    }

    fun setController(controller: MdsCalendarController) {
        // Unhooks the previous controller so it no longer redraws this view.
        this.controller?.calendarUpdateCallback = null
        this.controller = controller
        controller.calendarUpdateCallback = this
        // A new adapter is created per controller and installed as the ListView's adapter.
        monthAdapter = MonthAdapter(context, controller).also { adapter = it }
    }

    override fun updateContent() {
        // Does nothing before setController has created an adapter.
        monthAdapter?.notifyDataSetChanged()
    }
}
