/*
 * A plain two-constant enum; DataAncillary holds it as an optional level.
 */
package com.alsavex.myportal.modules.selfservices.data.entities

/**
 * Whether an ancillary's options are chosen once for the whole booking or per participant.
 */
enum class DataAncillaryLevel {
    PER_PARTICIPANT,
    PER_BOOKING
}
