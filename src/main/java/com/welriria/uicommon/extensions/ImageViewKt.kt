/*
 * Tints an image view's drawable using a colour state list built from specs.
 */
package com.welriria.uicommon.extensions

import android.widget.ImageView
import com.welriria.uicommon.internal.ColorStateListSpecs

public fun ImageView.setImageTint(colorStateListSpecs: ColorStateListSpecs) {
    imageTintList = colorStateListSpecs.toColorStateList()
}
