/*
 * Identifies a participant by a numeric id, with optional first and last names.
 */
package com.alsavex.myportal.modules.selfservices.domain.entities

data class Participant(
	val participantId: Long,
	val firstName: String?,
	val lastName: String?
)
