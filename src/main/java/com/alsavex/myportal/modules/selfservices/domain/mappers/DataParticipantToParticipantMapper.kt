package com.alsavex.myportal.modules.selfservices.domain.mappers

import com.alsavex.myportal.modules.selfservices.data.entities.DataParticipant
import com.alsavex.myportal.modules.selfservices.domain.entities.Participant
import com.welriria.core.classes.Mapper

/**
 * Renames participantId to id; firstName and lastName are copied over unchanged.
 */
class DataParticipantToParticipantMapper : Mapper<DataParticipant, Participant>() {
    override fun map(value: DataParticipant) = Participant(
        id = value.participantId,
        firstName = value.firstName,
        lastName = value.lastName
    )
}
