/*
 * Gson sign-up response; resultCode is null when the JSON omits it or sends an unknown name.
 */
package com.alsavex.myportal.modules.login.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApiSignUp(
    @Expose
    @SerializedName("resultCode")
    val resultCode: ApiSignUpResultCode? = null
)
