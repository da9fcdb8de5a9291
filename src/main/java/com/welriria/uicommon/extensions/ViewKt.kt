/*
 * Changes the fill, stroke or corner radius of a view's background only when it is a
 * GradientDrawable; any other background is left as it is.
 */
package com.welriria.uicommon.extensions

import android.graphics.drawable.GradientDrawable
import android.view.View
import com.welriria.uicommon.internal.ColorStateListSpecs

public fun View.setBackgroundColor(colorStateListSpecs: ColorStateListSpecs) {
    (background as? GradientDrawable)?.let { drawable ->
        drawable.setColor(colorStateListSpecs)
        background = drawable
    }
}

public fun View.setBackgroundStroke(strokeWidth: Int, colorStateListSpecs: ColorStateListSpecs) {
    (background as? GradientDrawable)?.let { drawable ->
        drawable.setStroke(strokeWidth, colorStateListSpecs)
        background = drawable
    }
}

public fun View.setBackgroundCornerRadius(radius: Float) {
    (background as? GradientDrawable)?.cornerRadius = radius
}
