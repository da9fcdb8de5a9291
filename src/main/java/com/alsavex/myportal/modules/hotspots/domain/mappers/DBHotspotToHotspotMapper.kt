/*
 * Copies each stored hotspot field one-to-one into a domain Hotspot in constructor order. No
 * checks are made here; Hotspot.isValid applies them.
 */
package com.alsavex.myportal.modules.hotspots.domain.mappers

import com.alsavex.myportal.modules.data.datasource.db.entities.DBHotspot
import com.alsavex.myportal.modules.hotspots.domain.entities.Hotspot
import com.welriria.core.classes.Mapper

class DBHotspotToHotspotMapper : Mapper<DBHotspot, Hotspot>()
{
    override fun map(value: DBHotspot): Hotspot {
        return Hotspot(value.cityId, value.latitude, value.longitude, value.name, value.category, value.address, value.phone, value.description, value.website)
    }
}
