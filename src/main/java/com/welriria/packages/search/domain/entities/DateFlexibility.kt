/*
 * Parses and prints date-flexibility strings: "single" and "month" map to singleton objects, and
 * "multiple-" followed by a number maps to MultipleDays. valueOf and each subclass's toString
 * share the same constants, so printing a value and parsing the result gives back an equal value.
 */
package com.welriria.packages.search.domain.entities

sealed class DateFlexibility {
    companion object {
        private const val SINGLE_DAY_PREFIX = "single"
        private const val ALL_MONTH_PREFIX = "month"
        private const val MULTIPLE_DAYS_PREFIX = "multiple-"

        @Throws(IllegalArgumentException::class)
        fun valueOf(value: String): DateFlexibility {
            return when {
                value == SINGLE_DAY_PREFIX -> SingleDay
                value == ALL_MONTH_PREFIX -> AllMonth
                // For example, "multiple-3" yields MultipleDays(3). A suffix that toLong rejects,
                // such as "multiple-x", is rethrown as IllegalArgumentException.
                value.startsWith(MULTIPLE_DAYS_PREFIX) -> {
                    try {
                        MultipleDays(value.removePrefix(MULTIPLE_DAYS_PREFIX).toLong())
                    } catch (e: Exception) {
                        throw IllegalArgumentException()
                    }
                }
                else -> throw IllegalArgumentException()
            }
        }
    }

    object SingleDay : DateFlexibility() {
        override fun toString(): String = SINGLE_DAY_PREFIX
    }

    data class MultipleDays(val numOfDays: Long) : DateFlexibility() {
        override fun toString(): String = "$MULTIPLE_DAYS_PREFIX$numOfDays"
    }

    object AllMonth : DateFlexibility() {
        override fun toString(): String = ALL_MONTH_PREFIX
    }
}
