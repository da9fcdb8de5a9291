/*
 * Gson-mapped payment method offered by the API, with its priced amounts and, for bank transfers,
 * the account and reference details; several properties rename their JSON keys.
 */
package com.welriria.payments.payments.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only id, type and amounts are declared non-null, and the other fields are nullable; keys such as
 * paymentMethodId, ibanCode and concept map to the renamed properties id, bankTransferIbanCode and
 * bankTransferConcept.
 */
data class ApiPaymentMethod(
    @Expose @SerializedName("paymentMethodId") val id: String,
    @Expose @SerializedName("paymentMethodType") val type: String,
    @Expose @SerializedName("paymentMethodText") val text: String?,
    @Expose @SerializedName("paymentMethodImage") val image: String?,
    @Expose @SerializedName("providerPaymentMethod") val provider: String?,
    @Expose @SerializedName("transactionType") val transactionType: String?,
    @Expose @SerializedName("groupCode") val groupCode: String?,
    @Expose @SerializedName("amounts") val amounts: List<ApiPaymentAmount>,
    @Expose @SerializedName("ibanCode") val bankTransferIbanCode: String?,
    @Expose @SerializedName("bicSwift") val bankTransferBicSwift: String?,
    @Expose @SerializedName("beneficiaryName") val bankTransferBeneficiaryName: String?,
    @Expose @SerializedName("concept") val bankTransferConcept: String?,
    @Expose @SerializedName("remarks") val bankTransferRemarks: String?
)
