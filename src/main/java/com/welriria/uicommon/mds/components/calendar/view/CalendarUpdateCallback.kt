/*
 * Single hook that asks an implementer to refresh its calendar content.
 */
package com.welriria.uicommon.mds.components.calendar.view

internal interface CalendarUpdateCallback {
    fun updateContent()
}
