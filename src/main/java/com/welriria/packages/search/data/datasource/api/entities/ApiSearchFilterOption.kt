/*
 * Gson model of one filter option: the value to send back, its caption, whether it is selected,
 * its count and extra metadata strings.
 */
package com.welriria.packages.search.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApiSearchFilterOption(
    @SerializedName("isSelected")
    @Expose
    val isSelected: Boolean?,

    @SerializedName("value")
    @Expose
    val value: String,

    @SerializedName("caption")
    @Expose
    val caption: String?,

    @SerializedName("count")
    @Expose
    val count: Int?,

    @SerializedName("metadata")
    @Expose
    val metadata: List<String>?,
)
