/*
 * Holds a bottom navigation entry's title and icon. The two-state tint is built once at
 * construction, and each getIconDrawable call loads the icon and applies that tint when
 * applyIconTint is set.
 */
package com.welriria.uicommon.mds.components.bottomnavigation

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.welriria.uicommon.R

class BottomNavigationItem(
    context: Context,
    val title: String,
    @DrawableRes
    private val iconRes: Int,
    private val applyIconTint: Boolean
) {

    private val iconColorStateListTint: ColorStateList = getIconTint(context)

    fun getIconDrawable(context: Context?): Drawable {
        // Both the context and the loaded drawable must be non-null, or !! throws.
        val iconDrawable = ContextCompat.getDrawable(context!!, iconRes)!!
        if (applyIconTint) {
            iconDrawable.setTintList(iconColorStateListTint)
        }
        return iconDrawable
    }

    private fun getIconTint(context: Context): ColorStateList {
        // The order matters: ColorStateList uses the first spec that matches, and the empty spec
        // matches every state, so it must come last.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected), // selected
            intArrayOf() //default
        )

        val colors = intArrayOf(
            ResourcesCompat.getColor(
                context.resources,
                R.color.c_color__mds_bottom_navigation__icon_accent,
                null
            ),
            ResourcesCompat.getColor(
                context.resources,
                R.color.c_color__mds_bottom_navigation__icon_inactive,
                null
            )
        )

        return ColorStateList(states, colors)
    }
}
