package com.welriria.core.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

// Generic definition of a non-detailed success response from the server.
data class ApiSuccess(@Expose @SerializedName("success") val success: Boolean)
