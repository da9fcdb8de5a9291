/*
 * Gson response for a password reset; autoSignInToken defaults to null when the JSON omits it.
 */
package com.alsavex.myportal.modules.login.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApiResetPassword (
    @Expose
    @SerializedName("autoSignInToken")
    val autoSignInToken: String? = null
)
