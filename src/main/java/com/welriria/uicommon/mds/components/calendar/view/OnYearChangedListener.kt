package com.welriria.uicommon.mds.components.calendar.view

/**
 * A callback interface implemented by components that need to react when the calendar's year changes.
 */
internal interface OnYearChangedListener {
    /**
     * Callback triggered when the year was changed.
     */
    fun onYearChanged(year: Int)
}
