/*
 * Describes a text colour by a required default and optional pressed and disabled colours, and
 * turns them into an Android ColorStateList.
 */
package com.welriria.uicommon.internal

import android.content.res.ColorStateList
import androidx.annotation.ColorInt

data class ColorStateListSpecs(
    @ColorInt val default: Int,
    @ColorInt val disabled: Int? = null,
    @ColorInt val pressed: Int? = null
) {
    fun toColorStateList(): ColorStateList {
        val states = mutableListOf<IntArray>()
        val colors = mutableListOf<Int>()

        // ColorStateList uses the first entry whose states match, so pressed outranks disabled and
        // the empty catch-all goes last. Example: pressed=red and disabled=null give states
        // [[pressed], []] with colours [red, default].
        pressed?.let {
            states.add(intArrayOf(android.R.attr.state_pressed))
            colors.add(it)
        }
        disabled?.let {
            // A negative attribute means the state is absent, so this entry matches when the view
            // is not enabled.
            states.add(intArrayOf(-android.R.attr.state_enabled))
            colors.add(it)
        }
        states.add(intArrayOf())
        colors.add(default)

        return ColorStateList(states.toTypedArray(), colors.toIntArray())
    }
}
