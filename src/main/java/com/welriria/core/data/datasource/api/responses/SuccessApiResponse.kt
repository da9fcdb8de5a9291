/*
 * Gson response model that reads the JSON "data" object into an ApiSuccess, on top of
 * BasicApiResponse.
 */
package com.welriria.core.data.datasource.api.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.welriria.core.data.datasource.api.entities.ApiSuccess

data class SuccessApiResponse(
    @Expose
    @SerializedName("data")
    val successResponse: ApiSuccess
) : BasicApiResponse()
