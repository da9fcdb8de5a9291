/*
 * A right icon mode that hides the icon view as soon as it is constructed and ignores icon clicks
 * and text changes.
 */
package com.welriria.uicommon.internal

import android.view.View
import android.widget.ImageView

internal class NoneRightIconMode(
    override val iconImageView: ImageView
) : RightIconMode {

    init {
        iconImageView.visibility = View.GONE
    }

    override fun onIconClicked() {
        // do nothing
    }

    override fun onTextChanged(text: CharSequence?) {
        // do nothing
    }
}
