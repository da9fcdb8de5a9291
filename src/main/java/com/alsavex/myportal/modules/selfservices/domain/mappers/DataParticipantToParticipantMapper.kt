/*
 * Turns a data-layer participant into a domain Participant. The single map override builds a new
 * object on each call and keeps no state between calls.
 */
package com.alsavex.myportal.modules.selfservices.domain.mappers

import com.alsavex.myportal.modules.selfservices.data.entities.DataParticipant
import com.alsavex.myportal.modules.selfservices.domain.entities.Participant
import com.welriria.core.classes.Mapper

/**
 * Copies participantId, firstName and lastName over unchanged.
 */
class DataParticipantToParticipantMapper : Mapper<DataParticipant, Participant>() {
    override fun map(value: DataParticipant) = Participant(
        participantId = value.participantId,
        firstName = value.firstName,
        lastName = value.lastName
    )
}
