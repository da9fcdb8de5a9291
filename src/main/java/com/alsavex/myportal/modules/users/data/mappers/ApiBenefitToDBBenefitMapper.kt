/*
 * Copies every field of a benefit received from the API into the database entity one to one, with
 * no conversion, so the stored row keeps the discount type in the same raw form the API object
 * holds it.
 */
package com.alsavex.myportal.modules.users.data.mappers

import com.alsavex.myportal.modules.data.datasource.db.entities.DBBenefit
import com.alsavex.myportal.modules.users.data.datasource.api.entities.ApiBenefit
import com.welriria.core.classes.Mapper

class ApiBenefitToDBBenefitMapper : Mapper<ApiBenefit, DBBenefit>() {

    override fun map(value: ApiBenefit): DBBenefit {
        return DBBenefit(
            benefitId = value.benefitId,
            title = value.title,
            description = value.description,
            termsAndConditions = value.termsAndConditions,
            subtitle = value.subtitle,
            imageUrl = value.imageUrl,
            discountType = value.discountType
        )
    }
}
