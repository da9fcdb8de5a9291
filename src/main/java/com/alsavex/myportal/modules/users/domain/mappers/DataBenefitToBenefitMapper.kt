/*
 * Builds the domain benefit from the data-layer one, copying the text fields as they are and
 * turning the discount type string into Benefit.DiscountType.
 */
package com.alsavex.myportal.modules.users.domain.mappers

import com.alsavex.myportal.modules.users.data.entities.DataBenefit
import com.alsavex.myportal.modules.users.domain.entities.Benefit
import com.welriria.core.classes.Mapper

class DataBenefitToBenefitMapper : Mapper<DataBenefit, Benefit>() {

    override fun map(value: DataBenefit): Benefit {
        val discountTypeMapper = StringToBenefitDiscountTypeMapper()

        return Benefit(
            benefitId = value.benefitId,
            title = value.title,
            subtitle = value.subtitle,
            imageUrl = value.imageUrl,
            description = value.description,
            termsAndConditions = value.termsAndConditions,
            discountType = value.discountType?.let { discountTypeMapper.map(it) }
        )
    }
}
