package com.alsavex.myportal.modules.selfservices.domain.entities

/**
 * The id of a participant of a booking draft.
 */
typealias ParticipantId = Long
