/*
 * Holds eight resolved ARGB colours that make up a palette. The companion factory reads them from
 * a style resource through the ColorScheme styleable. Each attribute must be set in the style and
 * must point to a colour resource, which is then resolved with ContextCompat against the given
 * context.
 */
package com.welriria.uicommon.internal

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.getResourceIdOrThrow
import com.welriria.uicommon.R

/**
 * As a data class, two schemes with the same eight colours are equal and share a hash code.
 */
data class ColorScheme(
    @ColorInt
    val background: Int,
    @ColorInt
    val primary: Int,
    @ColorInt
    val secondary: Int,
    @ColorInt
    val actionable: Int,
    @ColorInt
    val lightHighlighted: Int,
    @ColorInt
    val darkHighlighted: Int,
    @ColorInt
    val border: Int,
    @ColorInt
    val divider: Int
) {

    companion object {
        /**
         * getResourceIdOrThrow throws IllegalArgumentException if the style lacks any one of the
         * eight attributes. A literal colour value instead of a reference gives resource id 0,
         * which ContextCompat.getColor cannot resolve.
         */
        fun createColorScheme(context: Context, @StyleRes styleId: Int): ColorScheme {
            return context.obtainStyledAttributes(styleId, R.styleable.ColorScheme)
                .run {
                    val colorScheme = ColorScheme(
                        background = getResourceIdOrThrow(R.styleable.ColorScheme_colorSchemeBackground).let { res -> ContextCompat.getColor(context, res) },
                        primary = getResourceIdOrThrow(R.styleable.ColorScheme_colorSchemePrimary).let { res -> ContextCompat.getColor(context, res) },
                        secondary = getResourceIdOrThrow(R.styleable.ColorScheme_colorSchemeSecondary).let { res -> ContextCompat.getColor(context, res) },
                        actionable = getResourceIdOrThrow(R.styleable.ColorScheme_colorSchemeActionable).let { res -> ContextCompat.getColor(context, res) },
                        lightHighlighted = getResourceIdOrThrow(R.styleable.ColorScheme_colorSchemeLightHighlighted).let { res -> ContextCompat.getColor(context, res) },
                        darkHighlighted = getResourceIdOrThrow(R.styleable.ColorScheme_colorSchemeDarkHighlighted).let { res -> ContextCompat.getColor(context, res) },
                        border = getResourceIdOrThrow(R.styleable.ColorScheme_colorSchemeBorder).let { res -> ContextCompat.getColor(context, res) },
                        divider = getResourceIdOrThrow(R.styleable.ColorScheme_colorSchemeDivider).let { res -> ContextCompat.getColor(context, res) }
                    )

                    // The TypedArray must not be read after recycle, so all eight values are
                    // copied into the scheme first.
                    recycle()

                    return@run colorScheme
                }
        }
    }
}
