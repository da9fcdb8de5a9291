/*
 * Turns a DateFlexibility into its toString text and parses text back, returning null whenever
 * valueOf throws.
 */
package com.welriria.packages.search.domain.mappers

import com.welriria.core.classes.Mapper
import com.welriria.packages.search.domain.entities.DateFlexibility

class DateFlexibilityToStringDateMapper : Mapper<DateFlexibility, String>() {

    override fun map(value: DateFlexibility) = value.toString()

    fun reverseMap(value: String) = try {
        DateFlexibility.valueOf(value)
    } catch (e: Exception) {
        null
    }

}
