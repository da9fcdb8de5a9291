/*
 * Wraps a click lambda as a text span; updateDrawState keeps the base link styling, then forces
 * underlining on or off according to the constructor flag.
 */
package com.welriria.core.presentation.classes

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class ClickableSpanUnderlineable(
    private val underlineText: Boolean = true,
    private val onClickListener: (View) -> Unit
): ClickableSpan() {

    override fun onClick(widget: View) {
        onClickListener.invoke(widget)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = underlineText
    }
}
