/*
 * Describes the booking draft JSON that Gson reads: required id, booking number and publication
 * code, then optional payment terms, amounts built from ApiPriceInfo and ApiPrice, and lists of
 * participants, rules, chosen options and offered options.
 */
package com.alsavex.myportal.modules.selfservices.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Three JSON keys differ from the property names: selfServiceRules, services and availableServices
 * fill the ancillary fields, so renaming a property leaves parsing unchanged.
 */
data class ApiBookingDraft(
    @SerializedName("draftId") @Expose val bookingDraftId: String,
    @SerializedName("bookingNumber") @Expose val bookingNumber: Long,
    @SerializedName("publicationCode") @Expose val publicationCode: String,
    @SerializedName("dueDatePayment") @Expose val dueDatePayment: Date? = null,
    @SerializedName("hasMandatoryPayment") @Expose val hasMandatoryPayment: Boolean? = null,
    @SerializedName("priceEstimated") @Expose val priceEstimated: ApiPriceInfo? = null,
    @SerializedName("paidAmount") @Expose val paidAmount: ApiPrice? = null,
    @SerializedName("downPaymentAmount") @Expose val downPaymentAmount: ApiPrice? = null,
    @SerializedName("participants") @Expose val participants: List<ApiParticipant>? = null,
    @SerializedName("selfServiceRules") @Expose val ancillaryRules: List<ApiAncillaryRule>? = null,
    @SerializedName("services") @Expose val selectedAncillaryOptions: List<ApiSelectedAncillaryOption>? = null,
    @SerializedName("availableServices") @Expose val availableAncillaries: List<ApiAncillary>? = null
)
