/*
 * Describes how flexible a range is: the whole month, or a number of days.
 */
package com.welriria.uicommon.mds.components.calendar.presenter

sealed class RangeFlexibility {

    object AllMonth : RangeFlexibility()

    data class NumDays(val numDays:Long) : RangeFlexibility()
}
