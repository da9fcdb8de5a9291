/*
 * Describes the response body returned after redeeming a voucher, adding its result to the shared
 * base response fields.
 */
package com.alsavex.myportal.modules.vouchers.data.datasource.api.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.alsavex.myportal.modules.vouchers.data.datasource.api.entities.ApiRedeemVoucherResult
import com.welriria.core.data.datasource.api.responses.BasicApiResponse

data class RedeemVoucherApiResponse(
        @Expose @SerializedName("data") val data: ApiRedeemVoucherResult,
) : BasicApiResponse()
