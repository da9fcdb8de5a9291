/*
 * Builds the API request for setting an ancillary from its data-layer form. Most fields are copied
 * unchanged. The operation type goes through the enum mapper, and the optional old ancillary goes
 * through its own mapper. Nothing else is converted.
 */
package com.alsavex.myportal.modules.selfservices.data.mappers

import com.alsavex.myportal.modules.selfservices.data.datasource.api.entities.ApiSetAncillaryRequest
import com.alsavex.myportal.modules.selfservices.data.entities.DataSetAncillaryRequest
import com.welriria.core.classes.Mapper

class DataSetAncillaryRequestToApiSetAncillaryRequestMapper :
    Mapper<DataSetAncillaryRequest, ApiSetAncillaryRequest>() {

    override fun map(value: DataSetAncillaryRequest): ApiSetAncillaryRequest {
        // Both nested mappers are created anew on every map call rather than kept as fields of
        // this mapper.
        val dataSetAncillaryRequestOperationTypeMapper =
            DataSetAncillaryRequestOperationTypeToApiSetAncillaryRequestOperationTypeMapper()
        val dataSetAncillaryRequestOldAncillaryMapper =
            DataSetAncillaryRequestOldAncillaryToApiSetAncillaryRequestOldAncillaryMapper()
        return value.let {
            // Only oldAncillary is optional here. When it is null it stays null and never reaches
            // the nested mapper, whose map takes a non-null value.
            ApiSetAncillaryRequest(
                date = it.date,
                operationType = dataSetAncillaryRequestOperationTypeMapper.map(it.operationType),
                optionId = it.optionId,
                participantIds = it.participantIds,
                startDate = it.startDate,
                endDate = it.endDate,
                quantity = it.quantity,
                oldAncillary = it.oldAncillary?.let { dataSetAncillaryRequestOldAncillaryMapper.map(it) }
            )
        }
    }
}
