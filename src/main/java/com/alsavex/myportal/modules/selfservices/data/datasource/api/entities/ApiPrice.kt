/*
 * Represents a money amount with optional currency symbol and code; every price field of
 * ApiPriceInfo and ApiBookingDraft uses it.
 */
package com.alsavex.myportal.modules.selfservices.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApiPrice(
    @SerializedName("amount") @Expose val amount: Double,
    @SerializedName("symbol") @Expose val symbol: String? = null,
    @SerializedName("code") @Expose val code: String? = null
)
