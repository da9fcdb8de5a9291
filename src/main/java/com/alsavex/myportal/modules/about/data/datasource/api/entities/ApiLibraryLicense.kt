package com.alsavex.myportal.modules.about.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One library of the licenses file (assets jsons/about/libraries.json): its name and its license
 * text.
 */
data class ApiLibraryLicense(
    @Expose
    @SerializedName("name")
    val name: String? = null,
    @Expose
    @SerializedName("desc")
    val desc: String? = null
)
