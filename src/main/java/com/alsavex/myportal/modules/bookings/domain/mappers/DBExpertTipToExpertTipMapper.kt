/*
 * Copies a stored expert tip into the domain ExpertTip one field at a time, including orderId and
 * the author details.
 */
package com.alsavex.myportal.modules.bookings.domain.mappers

import com.alsavex.myportal.modules.bookings.domain.entities.ExpertTip
import com.alsavex.myportal.modules.data.datasource.db.entities.DBExpertTip
import com.welriria.core.classes.Mapper

internal class DBExpertTipToExpertTipMapper: Mapper<DBExpertTip, ExpertTip>() {

    override fun map(value: DBExpertTip): ExpertTip {
        // The city and country mappers call this once for each tip while building their
        // expertTipList.
        return ExpertTip(
            orderId = value.orderId,
            description = value.description,
            image = value.image,
            authorPicture = value.authorPicture,
            authorName = value.authorName,
        )
    }

}
