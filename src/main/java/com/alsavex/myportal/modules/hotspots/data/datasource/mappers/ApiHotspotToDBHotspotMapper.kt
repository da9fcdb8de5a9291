package com.alsavex.myportal.modules.hotspots.data.datasource.mappers

import com.alsavex.myportal.modules.data.datasource.db.entities.DBHotspot
import com.alsavex.myportal.modules.hotspots.data.datasource.api.entities.ApiHotspot
import com.welriria.core.classes.Mapper

class ApiHotspotToDBHotspotMapper(
    private val publicationCode: String
): Mapper<ApiHotspot, DBHotspot>()  {

    /**
     * primary is always 0 here (generated on insert); every row takes the publication code given to the mapper rather
     * than one from the API.
     */
    override fun map(value: ApiHotspot): DBHotspot {
        return DBHotspot(
            primary = 0,
            cityId = value.cityId,
            publicationCode = publicationCode,
            name = value.name,
            category = value.type,
            latitude = value.latitude,
            longitude = value.longitude,
            address = value.address,
            phone = value.phone,
            description = value.description,
            website = value.website
        )
    }
}
