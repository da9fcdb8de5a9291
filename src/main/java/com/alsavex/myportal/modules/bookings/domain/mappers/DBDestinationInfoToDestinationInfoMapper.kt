/*
 * Builds a DestinationInfo that carries only the welcome video URL, so every other constructor
 * parameter takes its default value.
 */
package com.alsavex.myportal.modules.bookings.domain.mappers

import com.alsavex.myportal.modules.bookings.domain.entities.DestinationInfo
import com.alsavex.myportal.modules.data.datasource.db.entities.DBDestinationInfo
import com.welriria.core.classes.Mapper

internal class DBDestinationInfoToDestinationInfoMapper: Mapper<DBDestinationInfo, DestinationInfo>() {

    override fun map(value: DBDestinationInfo): DestinationInfo {
        return DestinationInfo(
            welcomeVideoUrl = value.welcomeVideoUrl
        )
    }

}
