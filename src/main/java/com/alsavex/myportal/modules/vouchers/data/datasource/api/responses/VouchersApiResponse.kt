/*
 * Describes the response body holding a list of vouchers on top of the shared base response
 * fields.
 */
package com.alsavex.myportal.modules.vouchers.data.datasource.api.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.alsavex.myportal.modules.vouchers.data.datasource.api.entities.ApiVoucher
import com.welriria.core.data.datasource.api.responses.BasicApiResponse

data class VouchersApiResponse(
    @Expose @SerializedName("data") val vouchers: List<ApiVoucher>
) : BasicApiResponse()
