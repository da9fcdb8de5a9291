/*
 * Gson-mapped outcome of a voucher redemption: whether it applied and, optionally, the amount
 * applied.
 */
package com.alsavex.myportal.modules.vouchers.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApiRedeemVoucherResult (
    @SerializedName("isWellApplied") @Expose val isWellApplied: Boolean,
    @SerializedName("amountApplied") @Expose val amountApplied: Double? = null
)
