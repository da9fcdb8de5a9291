/*
 * Reads text style details from a style resource id: either the custom font name, which is loaded
 * as an asset path into a Typeface, or the text size in pixels. Each call obtains a TypedArray for
 * its styleable, reads one attribute, and throws if that attribute is missing from the style.
 */
package com.welriria.uicommon.extensions

import android.content.Context
import android.graphics.Typeface
import androidx.annotation.StyleRes
import androidx.core.content.res.getDimensionPixelSizeOrThrow
import androidx.core.content.res.getResourceIdOrThrow
import com.welriria.uicommon.R

public fun @receiver:StyleRes Int.getTypefaceOrThrow(context: Context): Typeface {
    val typedArray = context.obtainStyledAttributes(
            this,
            R.styleable.CustomFontTextView
    )

    val fontName = context.getString(
            typedArray.getResourceIdOrThrow(R.styleable.CustomFontTextView_customFont)
    )
    typedArray.recycle()
    return Typeface.createFromAsset(context.assets, fontName)
}

public fun @receiver:StyleRes Int.getTextSizeOrThrow(context: Context): Int {
    val typedArray = context.obtainStyledAttributes(
        this,
        R.styleable.TextAppearance
    )
    val fontSize = typedArray.getDimensionPixelSizeOrThrow(R.styleable.TextAppearance_android_textSize)
    typedArray.recycle()
    return fontSize
}
