/*
 * Converts nullable text to a String, falling back to a default, and wraps text in an underline
 * span.
 */
package com.welriria.core.extensions

import android.text.SpannableString
import android.text.style.UnderlineSpan

fun CharSequence?.getOrDefault(default: String = "", replaceEmpty: Boolean = true): String {
    var result = default

    // With replaceEmpty false, an empty sequence is returned as "" rather than the default; only
    // null then uses the default.
    if ((replaceEmpty && this.isNullOrEmpty()) || this == null) {
        return result
    } else {
        result = this.toString()
    }

    return result
}

fun CharSequence.underline(): String {
    val spannable = SpannableString(this)
    spannable.setSpan(UnderlineSpan(), 0, spannable.length, 0)

    return spannable.toString()
}
