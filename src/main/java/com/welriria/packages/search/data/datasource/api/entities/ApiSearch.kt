/*
 * Gson model of a search result: the total package count and its available filters.
 */
package com.welriria.packages.search.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApiSearch(
    @SerializedName("totalPackageCount")
    @Expose
    val total: Int?,

    @SerializedName("filters")
    @Expose
    val filters: List<ApiSearchFilter>?,
)
