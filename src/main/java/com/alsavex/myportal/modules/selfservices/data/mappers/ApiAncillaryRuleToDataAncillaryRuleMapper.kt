/*
 * Copies an API ancillary rule into its data form: the option id and the ids of the participants
 * that option cannot be assigned to both pass through unchanged.
 */
package com.alsavex.myportal.modules.selfservices.data.mappers

import com.alsavex.myportal.modules.selfservices.data.datasource.api.entities.ApiAncillaryRule
import com.alsavex.myportal.modules.selfservices.data.entities.DataAncillaryRule
import com.welriria.core.classes.Mapper

class ApiAncillaryRuleToDataAncillaryRuleMapper:
        Mapper<ApiAncillaryRule, DataAncillaryRule>() {

    override fun map(value: ApiAncillaryRule): DataAncillaryRule {
        return DataAncillaryRule(
            optionId = value.optionId,
            participantIdsNotAssignable = value.participantIdsNotAssignable
        )
    }
}
