/*
 * Sets the progress bar's indeterminate tint from specs; the tint-list property it sets exists
 * from Lollipop on.
 */
package com.welriria.uicommon.extensions

import android.annotation.TargetApi
import android.os.Build
import android.widget.ProgressBar
import com.welriria.uicommon.internal.ColorStateListSpecs

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public fun ProgressBar.setIndeterminateTint(colorStateListSpecs: ColorStateListSpecs) {
    indeterminateTintList = colorStateListSpecs.toColorStateList()
}
