/*
 * Tints a drawable with the colour state list built from the given specs.
 */
package com.welriria.uicommon.extensions

import android.graphics.drawable.Drawable
import com.welriria.uicommon.internal.ColorStateListSpecs

public fun Drawable.setTint(colorStateListSpecs: ColorStateListSpecs) {
    setTintList(colorStateListSpecs.toColorStateList())
}
