/*
 * Gson model of one benefit from the API. Each field is exposed under its JSON key, and the key
 * customerBenefitId is read into benefitId.
 */
package com.alsavex.myportal.modules.users.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only benefitId is declared non-null, so any of the other fields may be missing.
 */
data class ApiBenefit(
    @Expose @SerializedName("customerBenefitId") val benefitId: String,
    @Expose @SerializedName("title") val title: String?,
    @Expose @SerializedName("subtitle") val subtitle: String?,
    @Expose @SerializedName("description") val description: String?,
    @Expose @SerializedName("termsAndConditions") val termsAndConditions: String?,
    @Expose @SerializedName("imageUrl") val imageUrl: String?,
    @Expose @SerializedName("discountType") val discountType: String?
)
