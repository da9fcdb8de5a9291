/*
 * Sets a state-based foreground colour on a card, reusing a GradientDrawable foreground or
 * replacing any other foreground with a new one.
 */
package com.welriria.uicommon.extensions

import android.graphics.drawable.GradientDrawable
import androidx.cardview.widget.CardView
import com.welriria.uicommon.internal.ColorStateListSpecs

public fun CardView.setForegroundColor(colorStateListSpecs: ColorStateListSpecs) {
    val drawableBackground = foreground as? GradientDrawable ?: GradientDrawable()
    drawableBackground.setColor(colorStateListSpecs)
    foreground = drawableBackground
}
