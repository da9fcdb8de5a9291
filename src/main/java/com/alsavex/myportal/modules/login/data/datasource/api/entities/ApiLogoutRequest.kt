/*
 * Gson request body for a logout call, holding four non-null strings: installation, notification,
 * application and platform. @Expose keeps each field when Gson skips unannotated fields.
 */
package com.alsavex.myportal.modules.login.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApiLogoutRequest(
    @Expose
    @SerializedName("installationId")
    val installationId: String,
    @Expose
    @SerializedName("notificationId")
    val notificationId: String,
    @Expose
    @SerializedName("applicationId")
    val applicationId: String,
    @Expose
    @SerializedName("platform")
    val platform: String
)
