/*
 * Gson request body that carries only the new password, as one non-null string.
 */
package com.alsavex.myportal.modules.login.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApiResetPasswordRequest(
    @Expose
    @SerializedName("newPassword")
    val newPassword: String
)
