/*
 * Maps the search endpoint's JSON reply for Gson, reading its "data" object into an ApiSearch
 * while extending BasicApiResponse.
 */
package com.welriria.packages.search.data.datasource.api.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.welriria.core.data.datasource.api.responses.BasicApiResponse
import com.welriria.packages.search.data.datasource.api.entities.ApiSearch

data class SearchApiResponse(
    @Expose
    @SerializedName("data")
    val search: ApiSearch
) : BasicApiResponse()
