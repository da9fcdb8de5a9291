/*
 * Strategy interface for the right icon: each mode owns its ImageView and decides how text changes
 * and clicks affect it.
 */
package com.welriria.uicommon.internal

import android.widget.ImageView

/**
 * Behaviour of the icon on the right of MDSEditText. The edit text forwards the whole current text
 * on every change and every click on the icon to the mode in use.
 */
internal interface RightIconMode {
    val iconImageView: ImageView

    fun onTextChanged(text: CharSequence?)

    fun onIconClicked()
}
