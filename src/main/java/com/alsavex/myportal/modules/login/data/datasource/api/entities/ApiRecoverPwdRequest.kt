/*
 * Gson request body for password recovery: the email, a type string, a flag for whether to send an
 * email, and a culture string, all non-null.
 */
package com.alsavex.myportal.modules.login.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApiRecoverPwdRequest (
    @Expose
    @SerializedName("email")
    val email: String,
    @Expose
    @SerializedName("type")
    val type: String,
    @Expose
    @SerializedName("sendEmail")
    val sendEmail: Boolean,
    @Expose
    @SerializedName("culture")
    val culture: String
)
