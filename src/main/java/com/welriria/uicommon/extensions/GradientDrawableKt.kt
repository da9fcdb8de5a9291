/*
 * Sets fill and stroke colours on a GradientDrawable, each converted from specs to a colour state
 * list first.
 */
package com.welriria.uicommon.extensions

import android.graphics.drawable.GradientDrawable
import com.welriria.uicommon.internal.ColorStateListSpecs

public fun GradientDrawable.setColor(colorStateListSpecs: ColorStateListSpecs) {
    setColor(colorStateListSpecs.toColorStateList())
}

public fun GradientDrawable.setStroke(strokeWidth: Int, colorStateListSpecs: ColorStateListSpecs) {
    setStroke(strokeWidth, colorStateListSpecs.toColorStateList())
}
