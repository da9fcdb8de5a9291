/*
 * Domain benefit in which only benefitId is non-null and the discount type is an enum, not raw
 * text.
 */
package com.alsavex.myportal.modules.users.domain.entities

data class Benefit(
    val benefitId: String,
    val title: String?,
    val subtitle: String?,
    val description: String?,
    val termsAndConditions: String?,
    val imageUrl: String?,
    val discountType: DiscountType?
) {
    enum class DiscountType {
        BOOKING_DISCOUNT
    }
}
