/*
 * Copies an API participant into its data form, passing id, first name and last name through
 * unchanged; the booking draft mapper uses it for the draft's participants.
 */
package com.alsavex.myportal.modules.selfservices.data.mappers

import com.alsavex.myportal.modules.selfservices.data.datasource.api.entities.ApiParticipant
import com.alsavex.myportal.modules.selfservices.data.entities.DataParticipant
import com.welriria.core.classes.Mapper

class ApiParticipantToDataParticipantMapper:
        Mapper<ApiParticipant, DataParticipant>() {

    override fun map(value: ApiParticipant): DataParticipant {
        return DataParticipant(
            participantId = value.participantId,
            firstName = value.firstName,
            lastName = value.lastName
        )
    }
}
