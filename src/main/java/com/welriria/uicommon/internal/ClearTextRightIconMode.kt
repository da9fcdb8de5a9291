/*
 * A right-icon mode that uses the icon as a clear button. The icon is visible only while the field
 * holds text, and clicking it empties the edit text. Init runs onTextChanged on the initial text,
 * so the visibility is correct before any edit happens.
 */
package com.welriria.uicommon.internal

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText

internal class ClearTextRightIconMode(
    initialText: CharSequence?,
    override val iconImageView: ImageView,
    val editText: AppCompatEditText,
    clearIconDrawable: Drawable
) : RightIconMode {
    override fun onTextChanged(text: CharSequence?) {
        // Both null and empty text hide the icon with GONE, so it also takes up no layout space.
        iconImageView.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun onIconClicked() {
        editText.text?.clear()
    }

    init {
        onTextChanged(initialText)
        iconImageView.setImageDrawable(clearIconDrawable)
    }
}
