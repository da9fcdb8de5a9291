/*
 * Builds the API-layer old-ancillary entity from its data-layer form, field for field. The
 * set-ancillary request mapper calls it for the request's optional oldAncillary.
 */
package com.alsavex.myportal.modules.selfservices.data.mappers

import com.alsavex.myportal.modules.selfservices.data.datasource.api.entities.ApiSetAncillaryRequestOldAncillary
import com.alsavex.myportal.modules.selfservices.data.entities.DataSetAncillaryRequestOldAncillary
import com.welriria.core.classes.Mapper

class DataSetAncillaryRequestOldAncillaryToApiSetAncillaryRequestOldAncillaryMapper :
    Mapper<DataSetAncillaryRequestOldAncillary, ApiSetAncillaryRequestOldAncillary>() {

    override fun map(value: DataSetAncillaryRequestOldAncillary): ApiSetAncillaryRequestOldAncillary {
        return value.let {
            // No field is converted, defaulted or checked: option id, participant ids and both
            // dates go across unchanged.
            ApiSetAncillaryRequestOldAncillary(
                optionId = it.optionId,
                participantIds = it.participantIds,
                startDate = it.startDate,
                endDate = it.endDate
            )
        }
    }
}
