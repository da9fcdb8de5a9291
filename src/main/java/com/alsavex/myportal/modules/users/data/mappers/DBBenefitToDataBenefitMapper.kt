/*
 * Turns a stored benefit row into the data-layer benefit by copying all seven fields unchanged;
 * the discount type stays a plain string here and is turned into an enum by the domain mappers.
 */
package com.alsavex.myportal.modules.users.data.mappers

import com.alsavex.myportal.modules.data.datasource.db.entities.DBBenefit
import com.alsavex.myportal.modules.users.data.entities.DataBenefit
import com.welriria.core.classes.Mapper

class DBBenefitToDataBenefitMapper : Mapper<DBBenefit, DataBenefit>() {

    override fun map(value: DBBenefit): DataBenefit {
        return DataBenefit(
            benefitId = value.benefitId,
            title = value.title,
            subtitle = value.subtitle,
            imageUrl = value.imageUrl,
            discountType = value.discountType,
            description = value.description,
            termsAndConditions = value.termsAndConditions
        )
    }
}
