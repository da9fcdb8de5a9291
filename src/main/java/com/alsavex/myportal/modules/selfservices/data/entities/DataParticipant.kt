/*
 * Immutable participant record; only participantId is required, and both names default to null.
 */
package com.alsavex.myportal.modules.selfservices.data.entities

data class DataParticipant(
    val participantId: Long,
    val firstName: String? = null,
    val lastName: String? = null
)
