/*
 * A right icon mode that switches an edit text between masked and plain text each time the icon is
 * clicked. Whether the text is masked is not stored but read from the edit text's transformation
 * method. The icon shows the hide drawable while the text is masked and the show drawable
 * otherwise, and it is refreshed after construction, on every text change and after each click.
 */
package com.welriria.uicommon.internal

import android.graphics.drawable.Drawable
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText

internal class PasswordToggleRightIconMode(
    override val iconImageView: ImageView,
    val editText: AppCompatEditText,
    val showPasswordIconDrawable: Drawable,
    val hidePasswordIconDrawable: Drawable
) : RightIconMode {

    private val hasPasswordTransformation: Boolean
        get() = editText.transformationMethod is PasswordTransformationMethod

    init {
        // Masks at startup only when the input type passes isInputTypePassword; otherwise the
        // current transformation method is kept.
        if (isInputTypePassword(editText)) {
            editText.transformationMethod = PasswordTransformationMethod.getInstance()
        }
        iconImageView.visibility = View.VISIBLE
        setIconByPasswordVisible()
    }

    override fun onTextChanged(text: CharSequence?) {
        setIconByPasswordVisible()
    }

    override fun onIconClicked() {
        // Save the selection before reassigning the transformation method.
        val selection: Int = editText.selectionEnd
        if (hasPasswordTransformation) {
            editText.transformationMethod = null
        } else {
            editText.transformationMethod = PasswordTransformationMethod.getInstance()
        }
        // Re-attach the selection saved before.
        if (selection >= 0) {
            editText.setSelection(selection)
        }
        setIconByPasswordVisible()
    }

    private fun setIconByPasswordVisible() {
        if (hasPasswordTransformation) {
            iconImageView.setImageDrawable(hidePasswordIconDrawable)
        } else {
            iconImageView.setImageDrawable(showPasswordIconDrawable)
        }
    }

    /**
     * Matches only when inputType equals one of these variation constants exactly, so a value that
     * combines a variation with a class constant by or does not match.
     */
    private fun isInputTypePassword(editText: EditText): Boolean {
        val inputType: Int = editText.inputType
        return inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
            (inputType == InputType.TYPE_NUMBER_VARIATION_PASSWORD) ||
            (inputType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) ||
            (inputType == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
    }
}
