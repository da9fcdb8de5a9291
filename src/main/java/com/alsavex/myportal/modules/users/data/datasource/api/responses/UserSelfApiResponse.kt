/*
 * Response wrapper that parses the JSON data object into one ApiUser, and extends BasicApiResponse
 * like the benefits response.
 */
package com.alsavex.myportal.modules.users.data.datasource.api.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.alsavex.myportal.modules.users.data.datasource.api.entities.ApiUser
import com.welriria.core.data.datasource.api.responses.BasicApiResponse

data class UserSelfApiResponse(
    @Expose @SerializedName("data") val user: ApiUser
) : BasicApiResponse()
