/*
 * Copies a selected ancillary option from the API into its data form: group code, option id and
 * participant ids pass through unchanged.
 */
package com.alsavex.myportal.modules.selfservices.data.mappers

import com.alsavex.myportal.modules.selfservices.data.datasource.api.entities.ApiSelectedAncillaryOption
import com.alsavex.myportal.modules.selfservices.data.entities.DataSelectedAncillaryOption
import com.welriria.core.classes.Mapper

/**
 * The input type is ApiSelectedAncillaryOption, and the booking draft mapper feeds it the draft's
 * selectedAncillaryOptions.
 */
class ApiAncillaryToDataSelectedAncillaryMapper:
        Mapper<ApiSelectedAncillaryOption, DataSelectedAncillaryOption>() {

    override fun map(value: ApiSelectedAncillaryOption): DataSelectedAncillaryOption {
        return DataSelectedAncillaryOption(
            groupCode = value.groupCode,
            optionId = value.optionId,
            participantIds = value.participantIds
        )
    }
}
