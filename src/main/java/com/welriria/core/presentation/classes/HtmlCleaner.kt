/*
 * Strips every HTML tag from a string except the kinds chosen at construction. clean works in
 * three passes that must stay in this order: each allowed tag becomes a marker without angle
 * brackets, every remaining <...> is deleted, and the markers are turned back into tags. Kept tags
 * are rebuilt from fixed templates, so they lose their attributes, except href on anchors. For
 * example, with BOLD allowed, "<b class=x>Hi</b><i>!</i>" becomes "@@@b@@@Hi@@#@b@#@@!" and then
 * "<b>Hi</b>!".
 */
package com.welriria.core.presentation.classes

class HtmlCleaner(private vararg val whiteListTags: HtmlTag) {

    enum class HtmlTag {
        BOLD,
        ITALIC,
        PARAGRAPH,
        BREAK_LINE,
        ANCHOR
    }

    companion object {
        /**
         * Every template below carries this placeholder, which the per-tag methods replace with
         * the concrete tag name before use.
         */
        private const val GENERIC_TAG_PATTERN = "##TAG##"
        private const val GENERIC_OPEN_TAG_NOT_CLOSED = "<$GENERIC_TAG_PATTERN"
        private const val GENERIC_OPEN_TAG = "<$GENERIC_TAG_PATTERN>"
        private const val GENERIC_CLOSE_TAG = "<\\/$GENERIC_TAG_PATTERN>"
        private const val GENERIC_SELF_CLOSE_TAG = "<$GENERIC_TAG_PATTERN \\/>"
        /**
         * The name must be followed by '>', whitespace or '/>', so the pattern built for b does
         * not also match <br>.
         */
        private const val GENERIC_EXP_SELF_CLOSE_TAG = "<$GENERIC_TAG_PATTERN((\\/>)|(\\s+\\/>)|(\\s+[^>]*?\\/>))"
        private const val GENERIC_EXP_CLOSE_TAG = "<\\/$GENERIC_TAG_PATTERN((>)|(\\s+>)|(\\s+.*?>))"
        private const val GENERIC_EXP_OPEN_TAG = "<$GENERIC_TAG_PATTERN((>)|(\\s+>)|(\\s+.*?>))"
        /**
         * Captures the href value as group 1 and the link text as group 2; '.' does not cross line
         * breaks, so such a link must sit on one line.
         */
        private const val GENERIC_EXP_OPEN_TAG_WITH_HREF = "<##TAG##.*?href=\"(.*?)\".*?>(.*?)</##TAG##>"
        private const val GENERIC_TEMP_OPEN_TAG = "@@@$GENERIC_TAG_PATTERN@@@"
        private const val GENERIC_TEMP_CLOSE_TAG = "@@#@$GENERIC_TAG_PATTERN@#@@"
        /**
         * Once the placeholder is substituted this becomes #@@#a#@@#, the marker that stands in
         * for '<a' when the href is kept.
         */
        private const val GENERIC_TEMP_OPEN_TAG_WITH_HREF_START = "#@@###TAG###@@#"
        /**
         * $1 and $2 put back the captured href and link text; the literal </a> stays a real tag so
         * the close-tag step later in the same chain turns it into its own marker.
         */
        private const val GENERIC_TEMP_OPEN_TAG_WITH_HREF_ONLY = "#@@###TAG###@@# href=\"$1\">$2</##TAG##>"
        private const val GENERIC_TEMP_SELF_CLOSE_TAG = "@#@@$GENERIC_TAG_PATTERN@@#@"
        /**
         * Non-greedy, so each tag is removed on its own rather than everything from the first '<'
         * to the last '>'.
         */
        private const val CLEAN_TAGS_EXP = "<.*?>"
    }

    fun clean(text: String): String {
        var newText = text
        for (whiteTag in whiteListTags)
            newText = replaceTagWithTemp(newText, whiteTag)

        newText = cleanAllTags(newText)

        for (whiteTag in whiteListTags)
            newText = replaceTagFromTemp(newText, whiteTag)

        return newText
    }

    private fun cleanAllTags(text: String): String {
        return text.replace(Regex(CLEAN_TAGS_EXP), "")
    }

    private fun replaceTagWithTemp(text: String, whiteTag: HtmlTag): String {
        var newText = text

        when (whiteTag) {
            HtmlTag.BOLD -> {
                newText = replaceTagWithTemp(newText, "b")
                newText = replaceTagWithTemp(newText, "strong")
            }
            HtmlTag.ITALIC -> {
                newText = replaceTagWithTemp(newText, "i")
                newText = replaceTagWithTemp(newText, "em")
            }
            HtmlTag.PARAGRAPH -> newText = replaceTagWithTemp(newText, "p")
            HtmlTag.BREAK_LINE -> newText = replaceTagWithTemp(newText, "br")
            HtmlTag.ANCHOR -> newText = replaceTagWithTemp(newText, "a")
        }

        return newText
    }

    private fun replaceTagWithTemp(text: String, tag: String): String {
        val genericExpOpenTag = GENERIC_EXP_OPEN_TAG.replace(GENERIC_TAG_PATTERN, tag)
        val genericExpCloseTag = GENERIC_EXP_CLOSE_TAG.replace(GENERIC_TAG_PATTERN, tag)
        val genericExpSelfCloseTag = GENERIC_EXP_SELF_CLOSE_TAG.replace(GENERIC_TAG_PATTERN, tag)
        val genericTempOpenTag = GENERIC_TEMP_OPEN_TAG.replace(GENERIC_TAG_PATTERN, tag)
        val genericTempCloseTag = GENERIC_TEMP_CLOSE_TAG.replace(GENERIC_TAG_PATTERN, tag)
        val genericTempSelfCloseTag = GENERIC_TEMP_SELF_CLOSE_TAG.replace(GENERIC_TAG_PATTERN, tag)
        val genericExpOpenTagWithHref = GENERIC_EXP_OPEN_TAG_WITH_HREF.replace(GENERIC_TAG_PATTERN, tag)
        val genericTempOpenTagWithHrefOnly = GENERIC_TEMP_OPEN_TAG_WITH_HREF_ONLY.replace(GENERIC_TAG_PATTERN, tag)


        // Self-closing forms go first because the open pattern's whitespace branch would also
        // match '<br />'. The href rewrite must run before the open pattern, which would otherwise
        // consume the anchor and drop its href.
        return text.replace(Regex(genericExpSelfCloseTag), genericTempSelfCloseTag)
            .let { if (tag == "a") it.replace(Regex(genericExpOpenTagWithHref), genericTempOpenTagWithHrefOnly) else it }
            .replace(Regex(genericExpOpenTag), genericTempOpenTag)
            .replace(Regex(genericExpCloseTag), genericTempCloseTag)
    }

    private fun replaceTagFromTemp(text: String, whiteTag: HtmlTag): String {
        var newText = text

        when (whiteTag) {
            HtmlTag.BOLD -> {
                newText = replaceTagFromTemp(newText, "b")
                newText = replaceTagFromTemp(newText, "strong")
            }
            HtmlTag.ITALIC -> {
                newText = replaceTagFromTemp(newText, "i")
                newText = replaceTagFromTemp(newText, "em")
            }
            HtmlTag.PARAGRAPH -> newText = replaceTagFromTemp(newText, "p")
            HtmlTag.BREAK_LINE -> newText = replaceTagFromTemp(newText, "br")
            HtmlTag.ANCHOR -> newText = replaceTagFromTemp(newText, "a")
        }

        return newText
    }

    private fun replaceTagFromTemp(text: String, tag: String): String {
        val genericTempOpenTag = GENERIC_TEMP_OPEN_TAG.replace(GENERIC_TAG_PATTERN, tag)
        val genericTempCloseTag = GENERIC_TEMP_CLOSE_TAG.replace(GENERIC_TAG_PATTERN, tag)
        val genericTempSelfCloseTag = GENERIC_TEMP_SELF_CLOSE_TAG.replace(GENERIC_TAG_PATTERN, tag)
        val genericTempOpenTagWithHrefStart = GENERIC_TEMP_OPEN_TAG_WITH_HREF_START.replace(GENERIC_TAG_PATTERN, tag)
        val genericOpenTag = GENERIC_OPEN_TAG.replace(GENERIC_TAG_PATTERN, tag)
        val genericCloseTag = GENERIC_CLOSE_TAG.replace(GENERIC_TAG_PATTERN, tag)
        // In a Regex replacement a backslash escapes the next character, so these templates emit a
        // plain '/', giving </b> and <br />.
        val genericSelfCloseTag = GENERIC_SELF_CLOSE_TAG.replace(GENERIC_TAG_PATTERN, tag)
        val genericOpenTagNotClosed = GENERIC_OPEN_TAG_NOT_CLOSED.replace(GENERIC_TAG_PATTERN, tag)

        // The href marker turns back into '<a'; the href attribute and '>' after it were never
        // removed, which gives <a href="x">.
        return text.replace(Regex(genericTempOpenTag), genericOpenTag)
            .replace(Regex(genericTempOpenTagWithHrefStart), genericOpenTagNotClosed)
            .replace(Regex(genericTempCloseTag), genericCloseTag)
            .replace(Regex(genericTempSelfCloseTag), genericSelfCloseTag)
    }

}
