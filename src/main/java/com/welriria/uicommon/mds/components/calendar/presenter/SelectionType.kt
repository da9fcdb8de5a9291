/*
 * Selection modes: one day, a start and end range, or a flexible range.
 */
package com.welriria.uicommon.mds.components.calendar.presenter

sealed class SelectionType {

    object Single : SelectionType()

    object RangeStartEndDates : SelectionType()

    data class RangeFlexibleDate(val flexibility: RangeFlexibility) : SelectionType()
}
