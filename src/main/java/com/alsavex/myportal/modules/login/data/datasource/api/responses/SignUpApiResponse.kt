/*
 * Reply to a sign-up call: BasicApiResponse plus the ApiSignUp payload that Gson reads from the
 * JSON key data.
 */
package com.alsavex.myportal.modules.login.data.datasource.api.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.alsavex.myportal.modules.login.data.datasource.api.entities.ApiSignUp
import com.welriria.core.data.datasource.api.responses.BasicApiResponse

class SignUpApiResponse(
        @SerializedName("data")
        @Expose
        val signUp: ApiSignUp
) : BasicApiResponse()
