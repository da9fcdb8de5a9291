/*
 * Draws a text layout at a given offset without leaving the canvas translated.
 */
package com.welriria.core.extensions

import android.graphics.Canvas
import android.text.StaticLayout

fun StaticLayout.draw(canvas: Canvas, left: Float, top: Float) {
    val save = canvas.save()
    canvas.translate(left, top)
    try {
        // The member draw(Canvas) takes precedence over this extension, so this call does not
        // recurse.
        draw(canvas)
    } finally {
        // Restoring in finally undoes the translate even if drawing throws.
        canvas.restoreToCount(save)
    }
}
