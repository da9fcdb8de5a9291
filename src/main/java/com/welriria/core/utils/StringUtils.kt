/*
 * Converts any value to text, using a placeholder when the result is null or empty, and treats
 * both null and the literal "null" in any letter case as null.
 */
package com.welriria.core.utils

object StringUtils {

    @Deprecated("See the CharSequence.getOrDefault")
    fun getString(value: Any?): String {
        return getString(value, "")
    }

    @Deprecated("See the CharSequence.getOrDefault")
    fun getString(value: Any?, placeholder: String): String {
        val text = value?.toString()

        if (text.isNullOrEmpty())
            return placeholder

        return value.toString()
    }

    fun isNull(str: String?): Boolean = str == null || str.equals("null", true)
}
