/*
 * Turns HTML strings into styled text for TextViews. replaceSpanClassBoldToBold rewrites bold
 * class spans into <b> tags as plain string work, and fromHtml parses by SDK level. setHtmlText
 * parses the HTML, then swaps each URLSpan for a clickable span so that taps reach an
 * HtmlTextViewListener.
 */
package com.welriria.core.utils

import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.widget.TextView
import com.welriria.core.presentation.classes.ClickableSpanUnderlineable
import java.util.regex.Matcher
import java.util.regex.Pattern

object HtmlUtils {

    fun replaceSpanClassBoldToBold(htmlText: String): String {
        var newHtmlText = ""

        // The first pattern matches only the text inside each bold span, and the second matches
        // the whole span with its tags. Rewriting happens only when both find the same count;
        // otherwise the input is returned as is.
        val patternSpan: Pattern = Pattern.compile("(?<=<span class=\"Bold\">).*?(?=</span>)")
        val matcherSpan: Matcher = patternSpan.matcher(htmlText)
        var numSpan = 0
        while (matcherSpan.find()) {
            numSpan++
        }

        val patternCloseSpan: Pattern = Pattern.compile("(<span class=\"Bold\">).*?(<\\/span>)")
        val matcherCloseSpan: Matcher = patternCloseSpan.matcher(htmlText)
        var numCloseSpan = 0
        while (matcherCloseSpan.find()) {
            numCloseSpan++
        }

        if (numSpan == numCloseSpan) {
            val matcherSpan: Matcher = patternSpan.matcher(htmlText)
            val matcherCloseSpan: Matcher = patternCloseSpan.matcher(htmlText)
            var startSubSpan = 0
            // Both matchers advance together, so each inner text pairs with its enclosing span.
            // For a<span class="Bold">x</span>b the loop adds "a<b>x</b>", and the tail "b" is
            // appended below. Empty input yields "".
            while (matcherSpan.find() && matcherCloseSpan.find()) {
                val textBold = htmlText.substring(matcherSpan.start(), matcherSpan.end())
                val textBoldFormat = "<b>$textBold</b>"
                val textBeforeBold = htmlText.substring(startSubSpan, matcherCloseSpan.start())
                startSubSpan = matcherCloseSpan.end()
                newHtmlText += textBeforeBold + textBoldFormat
            }
            if (startSubSpan < htmlText.length) {
                val lastPartText = htmlText.substring(startSubSpan, htmlText.length)
                newHtmlText += lastPartText
            }
        } else {
            newHtmlText = htmlText
        }

        return newHtmlText
    }

    fun fromHtml(source: String): Spanned {
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(source)
        }
    }

    fun setHtmlText(textView: TextView?, html: String, listener: HtmlTextViewListener) {
        setHtmlText(textView, html, true, listener)
    }

    fun setHtmlText(
        textView: TextView?,
        html: String,
        underline: Boolean,
        listener: HtmlTextViewListener
    ) {
        if (textView == null || TextUtils.isEmpty(html)) {
            return
        }

        @Suppress("DEPRECATION")
        val texto = Html.fromHtml(html)
        val strBuilder = SpannableStringBuilder(texto)
        // The URLSpans are collected over the full parsed length before any is replaced.
        val urls = strBuilder.getSpans(0, texto.length, URLSpan::class.java)

        for (span in urls) {
            makeLinkClickable(strBuilder, span, underline, listener)
        }

        textView.text = strBuilder
        // Without LinkMovementMethod the TextView does not pass taps to the clickable spans.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun makeLinkClickable(
        strBuilder: Spannable,
        span: URLSpan,
        underline: Boolean,
        listener: HtmlTextViewListener?
    ) {
        // Range and flags are read while the URLSpan is still attached, and the replacement reuses
        // them so it covers the same text. Removing the original leaves the listener callback as
        // the link's tap handler, and with a null listener a tap does nothing.
        val start = strBuilder.getSpanStart(span)
        val end = strBuilder.getSpanEnd(span)
        val flags = strBuilder.getSpanFlags(span)
        val clickable = ClickableSpanUnderlineable(underline) {
            listener?.onHtmlLinkClicked(span.url)
        }
        strBuilder.setSpan(clickable, start, end, flags)
        strBuilder.removeSpan(span)
    }

    interface HtmlTextViewListener {
        fun onHtmlLinkClicked(url: String)
    }

}
