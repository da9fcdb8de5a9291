/*
 * Recognizes mailto: and tel: links without regard to case, and strips that scheme. removePrefix
 * uses isAMail and isAPhone to choose which prefix to remove, and it checks mail first.
 */
package com.welriria.core.utils

object HrefUtils {

    const val HREF_PREFIX_MAIL = "mailto:"
    const val HREF_PREFIX_PHONE = "tel:"

    fun removePrefix(href: String): String {
        var urlClear = href

        when {
            isAMail(href) -> {
                val patternMailTo = "mailto:".toRegex()
                val wordMail = href.lowercase()
                urlClear = wordMail.replace(patternMailTo, "")
            }
            isAPhone(href) -> {
                val patternTel = "tel:".toRegex()
                val wordTel = href.lowercase()
                urlClear = wordTel.replace(patternTel, "")
            }
        }

        return urlClear
    }

    fun isAPhone(href: String): Boolean {
        var areSources = false
        if (href.isNotEmpty()) {
            areSources = href.startsWith(
                prefix = HREF_PREFIX_PHONE,
                ignoreCase = true
            )
        }
        return areSources
    }

    fun isAMail(href: String): Boolean {
        var areSources = false
        if (href.isNotEmpty()) {
            areSources = href.startsWith(
                prefix = HREF_PREFIX_MAIL,
                ignoreCase = true
            )
        }
        return areSources
    }

}
