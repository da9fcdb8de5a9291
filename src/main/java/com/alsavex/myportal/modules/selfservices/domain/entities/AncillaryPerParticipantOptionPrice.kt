/*
 * Holds one Price together with a list of participant id numbers.
 */
package com.alsavex.myportal.modules.selfservices.domain.entities

data class AncillaryPerParticipantOptionPrice(
	val price: Price,
	val participantIds: List<Long>
)
