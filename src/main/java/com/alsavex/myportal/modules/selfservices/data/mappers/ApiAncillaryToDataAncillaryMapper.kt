/*
 * Converts an API ancillary group into its data form, keeping the group code and converting the
 * level and the options with the level and option mappers.
 */
package com.alsavex.myportal.modules.selfservices.data.mappers

import com.alsavex.myportal.modules.selfservices.data.datasource.api.entities.ApiAncillary
import com.alsavex.myportal.modules.selfservices.data.entities.DataAncillary
import com.welriria.core.classes.Mapper

class ApiAncillaryToDataAncillaryMapper:
        Mapper<ApiAncillary, DataAncillary>() {

    override fun map(value: ApiAncillary): DataAncillary {
        val ancillaryOptionMapper = ApiAncillaryOptionToDataAncillaryOptionMapper()
        val apiAncillaryLevelToDataAncillaryLevelMapper = ApiAncillaryLevelToDataAncillaryLevelMapper()

        // Level and options go through ?.let, so a null in the API object stays null rather than
        // being mapped.
        return DataAncillary(
            groupCode = value.groupCode,
            level = value.level?.let { apiAncillaryLevelToDataAncillaryLevelMapper.map(it) },
            options = value.options?.let { ancillaryOptionMapper.map(it) }
        )
    }
}
