/*
 * Maps the integer stored in the rightIconMode XML attribute to a mode kind by a linear search
 * over the entries.
 */
package com.welriria.uicommon.internal

/**
 * The kinds of right icon MDSEditText offers. xmlAttrValue is the value of the matching enum of
 * the rightIconMode XML attribute (attrs_uicommon.xml), so the two must stay in step.
 */
enum class RightIconModeType(val xmlAttrValue: Int) {
    NONE(0),
    CUSTOM(1),
    CLEAR_TEXT(2),
    PASSWORD_TOGGLE(3);

    /**
     * Example: an attribute value of 2 returns CLEAR_TEXT, while 7 matches no entry and throws.
     */
    companion object {
        /**
         * Throws IllegalArgumentException for a value no mode has.
         */
        fun valueOfXmlAttrValue(xmlAttrValue: Int): RightIconModeType =
            values().firstOrNull { it.xmlAttrValue == xmlAttrValue }
                ?: throw IllegalArgumentException("Unknown right icon mode: $xmlAttrValue")
    }
}
