/*
 * Gson model of the API user, with the JSON id and email read into non-null fields.
 */
package com.alsavex.myportal.modules.users.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApiUser(
    @Expose @SerializedName("id") val id: Long,
    @Expose @SerializedName("email") val email: String
)
