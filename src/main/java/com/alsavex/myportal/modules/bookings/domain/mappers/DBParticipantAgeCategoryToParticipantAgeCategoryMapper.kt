/*
 * Turns a stored age-category string into the ParticipantAgeCategory enum, with a fallback value
 * for strings it does not recognise.
 */
package com.alsavex.myportal.modules.bookings.domain.mappers

import com.alsavex.myportal.modules.bookings.data.BookingsDataProvider
import com.alsavex.myportal.modules.bookings.domain.entities.ParticipantAgeCategory
import com.welriria.core.classes.Mapper

internal class DBParticipantAgeCategoryToParticipantAgeCategoryMapper: Mapper<String?, ParticipantAgeCategory>() {
    override fun map(value: String?): ParticipantAgeCategory {

        return when {
            // The checks run in order, ADULT then CHILD then BABY, and the first match wins.
            // Passing true ignores case, so an identifier stored in upper or lower case maps the
            // same way.
            value.equals(BookingsDataProvider.DBParticipantAgeCategory.ADULT.identifier, true) -> {

                ParticipantAgeCategory.ADULT
            }
            value.equals(BookingsDataProvider.DBParticipantAgeCategory.CHILD.identifier, true) -> {

                ParticipantAgeCategory.CHILD
            }
            value.equals(BookingsDataProvider.DBParticipantAgeCategory.BABY.identifier, true) -> {

                ParticipantAgeCategory.BABY
            }
            else -> {

                // A string matching none of the three identifiers gives NONE rather than throwing.
                ParticipantAgeCategory.NONE
            }
        }
    }
}
