/*
 * Converts one API expert tip into a database expert tip. Order id, description, image and author
 * fields come from the API object. Type id, type and publication code come from the constructor,
 * so one instance tags every tip it maps with the same owner.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.mappers

import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiExpertTip
import com.alsavex.myportal.modules.data.datasource.db.entities.DBExpertTip
import com.welriria.core.classes.Mapper

class ApiExpertTipToDBExpertTipMapper(
    private val typeId: Long,
    private val type: String,
    private val typePublicationCode: String
) : Mapper<ApiExpertTip, DBExpertTip>() {

    override fun map(value: ApiExpertTip): DBExpertTip {
        return DBExpertTip(
            orderId = value.orderId,
            typeId = this.typeId,
            type = this.type,
            typePublicationCode = this.typePublicationCode,
            description = value.description,
            image = value.image,
            authorPicture = value.authorPicture,
            authorName = value.authorName
        )
    }
}
