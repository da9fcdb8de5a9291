/*
 * A CardView whose optional highlightedColor attribute becomes a pressed-state foreground tint:
 * clear normally, and the highlight color at the alpha from R.integer.f_alpha__40 while pressed.
 */
package com.welriria.uicommon.mds.components

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.ColorInt
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import com.welriria.core.extensions.getColorOrNull
import com.welriria.uicommon.R
import com.welriria.uicommon.extensions.setForegroundColor
import com.welriria.uicommon.internal.ColorStateListSpecs

class MDSContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    init {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.MDSContainer)

            // Override foreground color if defined
            @ColorInt val highlightedColor = typedArray.getColorOrNull(R.styleable.MDSContainer_highlightedColor)

            typedArray.recycle()

            // Without the attribute, no foreground state list is set here.
            highlightedColor?.let { color ->
                setHighlightedColor(color)
            }
        }
    }

    /**
     * Set card highlighted color when it is pressed.
     * The opacity of the pressed color is taken from R.integer.f_alpha__40.
     */
    fun setHighlightedColor(@ColorInt highlightedColor: Int) {
        // setAlphaComponent replaces the color's own alpha entirely and throws if the integer
        // resource lies outside 0..255.
        val pressedColor = ColorUtils.setAlphaComponent(
            highlightedColor,
            resources.getInteger(R.integer.f_alpha__40)
        )

        val foregroundColorStateList = ColorStateListSpecs(
            default = ContextCompat.getColor(context, R.color.f_color__clear),
            pressed = pressedColor
        )

        setForegroundColor(foregroundColorStateList)
    }
}
