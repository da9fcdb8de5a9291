/*
 * Data-layer benefit with the same fields as ApiBenefit, where only benefitId is non-null.
 */
package com.alsavex.myportal.modules.users.data.entities

data class DataBenefit(
    val benefitId: String,
    val title: String?,
    val description: String?,
    val subtitle: String?,
    val termsAndConditions: String?,
    val imageUrl: String?,
    val discountType: String?
)
