/*
 * Gson response body whose exposed "data" field holds a list of configuration maps, each keyed by
 * string with raw JSON values.
 */
package com.welriria.core.configurations.data.datasource.api.responses

import com.google.gson.JsonElement
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.welriria.core.data.datasource.api.responses.BasicApiResponse

data class AppConfigurationsApiResponse (
    @Expose @SerializedName("data") val appConfigurations: List<Map<String, JsonElement>>
): BasicApiResponse()
