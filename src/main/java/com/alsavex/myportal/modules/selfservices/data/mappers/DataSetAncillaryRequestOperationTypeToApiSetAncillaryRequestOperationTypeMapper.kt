/*
 * Converts the data-layer operation type of a set-ancillary request into the API-layer operation
 * type. ADD maps to ADD and SWAP maps to SWAP.
 */
package com.alsavex.myportal.modules.selfservices.data.mappers

import com.alsavex.myportal.modules.selfservices.data.datasource.api.entities.ApiSetAncillaryRequestOperationType
import com.alsavex.myportal.modules.selfservices.data.entities.DataSetAncillaryRequestOperationType
import com.welriria.core.classes.Mapper

class DataSetAncillaryRequestOperationTypeToApiSetAncillaryRequestOperationTypeMapper :
    Mapper<DataSetAncillaryRequestOperationType, ApiSetAncillaryRequestOperationType>() {

    override fun map(value: DataSetAncillaryRequestOperationType): ApiSetAncillaryRequestOperationType {
        // This when is exhaustive without an else, so a new data-layer operation type fails to
        // compile until it is mapped here.
        return when (value) {
            DataSetAncillaryRequestOperationType.ADD -> ApiSetAncillaryRequestOperationType.ADD
            DataSetAncillaryRequestOperationType.SWAP -> ApiSetAncillaryRequestOperationType.SWAP
        }
    }
}
