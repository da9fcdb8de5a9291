/*
 * A right icon mode that shows a fixed drawable in the icon view as soon as it is constructed and
 * ignores icon clicks and text changes.
 */
package com.welriria.uicommon.internal

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

internal class CustomRightIconMode(
    override val iconImageView: ImageView,
    customIconDrawable: Drawable
) : RightIconMode {

    init {
        iconImageView.setImageDrawable(customIconDrawable)
        iconImageView.visibility = View.VISIBLE
    }

    override fun onIconClicked() {
        // do nothing
    }

    override fun onTextChanged(text: CharSequence?) {
        // do nothing
    }
}
