/*
 * Reply to a password reset call: BasicApiResponse plus the ApiResetPassword payload that Gson
 * reads from the JSON key data.
 */
package com.alsavex.myportal.modules.login.data.datasource.api.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.alsavex.myportal.modules.login.data.datasource.api.entities.ApiResetPassword
import com.welriria.core.data.datasource.api.responses.BasicApiResponse

class ResetPasswordApiResponse(
        @SerializedName("data")
        @Expose
        val resetPassword: ApiResetPassword
) : BasicApiResponse()
