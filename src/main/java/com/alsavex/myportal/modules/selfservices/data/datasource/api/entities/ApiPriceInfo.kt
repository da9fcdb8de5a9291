/*
 * Groups a draft's estimated average, total and down-payment prices, each an optional ApiPrice, so
 * any one can be missing independently.
 */
package com.alsavex.myportal.modules.selfservices.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApiPriceInfo(
    @SerializedName("averagePrice") @Expose val averagePrice: ApiPrice? = null,
    @SerializedName("totalPrice") @Expose val totalPrice: ApiPrice? = null,
    @SerializedName("downPaymentAmount") @Expose val downPaymentAmount: ApiPrice? = null
)
