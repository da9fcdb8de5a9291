/*
 * Sign-up result codes; through @SerializedName, Gson reads the JSON strings "Success" and
 * "UserAlreadyExists" into these two constants.
 */
package com.alsavex.myportal.modules.login.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

enum class ApiSignUpResultCode {
    @Expose @SerializedName("Success") SUCCESS,
    @Expose @SerializedName("UserAlreadyExists") USER_ALREADY_EXISTS
}
