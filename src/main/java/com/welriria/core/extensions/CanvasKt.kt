/*
 * Draws text on a Canvas through a StaticLayout, either one built by the caller or one built from
 * the text on each call.
 */
package com.welriria.core.extensions

import android.graphics.Canvas
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

fun Canvas.drawStaticLayout(staticLayout: StaticLayout, left: Float, top: Float) {
    staticLayout.draw(this, left, top)
}

/**
 * Wraps text at width pixels into a fresh StaticLayout on every call and draws it at left and top;
 * reuse drawStaticLayout to avoid rebuilding when text repeats.
 */
fun Canvas.drawMultilineText(
    text: CharSequence, width: Int, left: Float, top: Float, textPaint: TextPaint,
    alignment: Layout.Alignment = Layout.Alignment.ALIGN_NORMAL,
    spacingMult: Float = 1f,
    spacingAdd: Float = 0f,
    includePad: Boolean = true) {

    //Create StaticLayout
    val staticLayout = StaticLayout(text, textPaint, width,
            alignment, spacingMult, spacingAdd, includePad)

    //Draw text
    staticLayout.draw(this, left, top)
}
