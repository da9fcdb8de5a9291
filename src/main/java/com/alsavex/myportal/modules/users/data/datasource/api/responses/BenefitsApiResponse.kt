/*
 * Response wrapper that parses the JSON data array into a list of ApiBenefit, on top of the fields
 * BasicApiResponse adds.
 */
package com.alsavex.myportal.modules.users.data.datasource.api.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.alsavex.myportal.modules.users.data.datasource.api.entities.ApiBenefit
import com.welriria.core.data.datasource.api.responses.BasicApiResponse

data class BenefitsApiResponse(
    @Expose @SerializedName("data") val benefits: List<ApiBenefit>
) : BasicApiResponse()
