/*
 * Gson-mapped voucher from the API, carrying its code, dates, ApiPrice amounts, usability flags
 * and bonus figures. Every constructor parameter has a default, so Kotlin also generates a
 * no-argument constructor, and any JSON key the response omits keeps its default of null or false.
 */
package com.alsavex.myportal.modules.vouchers.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiPrice
import java.util.Date

data class ApiVoucher(
    @SerializedName("voucherCode") @Expose val voucherCode: String? = null,
    @SerializedName("expirationDate") @Expose val expirationDate: Date? = null,
    @SerializedName("initialAmount") @Expose val initialAmount: ApiPrice? = null,
    @SerializedName("amountPending") @Expose val amountPending: ApiPrice? = null,
    @SerializedName("voucherType") @Expose val voucherType: String? = null,
    @SerializedName("companyOrigin") @Expose val companyOrigin: String? = null,
    @SerializedName("email") @Expose val email: String? = null,
    @SerializedName("birthDate") @Expose val birthDate: Date? = null,
    @SerializedName("canBeUsed") @Expose val canBeUsed: Boolean = false,
    @SerializedName("cannotBeUsedReasons") @Expose val cannotBeUsedReasons: List<String>? = null,
    @SerializedName("bonusAmountExtra") @Expose val bonusAmountExtra: Double? = null,
    @SerializedName("bonusPercentage") @Expose val bonusPercentage: Double? = null,
    @SerializedName("hasUsages") @Expose val hasUsages: Boolean = false
)
