/*
 * Age groups a participant falls into; Participant parcels them by name.
 */
package com.alsavex.myportal.modules.bookings.domain.entities

enum class ParticipantAgeCategory {
    ADULT, CHILD, BABY, NONE
}
