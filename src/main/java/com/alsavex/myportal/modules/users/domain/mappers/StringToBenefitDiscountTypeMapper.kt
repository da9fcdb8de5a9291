/*
 * Matches a discount type string against the identifiers defined in UsersDataProvider to pick the
 * Benefit.DiscountType.
 */
package com.alsavex.myportal.modules.users.domain.mappers

import com.alsavex.myportal.modules.users.data.UsersDataProvider
import com.alsavex.myportal.modules.users.domain.entities.Benefit
import com.welriria.core.classes.Mapper

internal class StringToBenefitDiscountTypeMapper : Mapper<String, Benefit.DiscountType>() {

    override fun map(value: String): Benefit.DiscountType? {
        return when {
            // Letter case is ignored, so text that differs from the identifier only in case still
            // matches; any other string gives null.
            value.equals(UsersDataProvider.DataBenefitDiscountType.BOOKING_DISCOUNT.identifier, true) -> Benefit.DiscountType.BOOKING_DISCOUNT
            else -> null
        }
    }
}
