/*
 * Sets text colours for every view state from the given specs.
 */
package com.welriria.uicommon.extensions

import android.widget.TextView
import com.welriria.uicommon.internal.ColorStateListSpecs

public fun TextView.setTextColor(colorStateListSpecs: ColorStateListSpecs) {
    setTextColor(colorStateListSpecs.toColorStateList())
}
