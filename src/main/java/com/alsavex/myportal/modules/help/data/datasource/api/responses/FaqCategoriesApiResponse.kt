/*
 * Holds the FAQ categories that Gson reads from the "data" field of the response, as a subtype of
 * BasicApiResponse.
 */
package com.alsavex.myportal.modules.help.data.datasource.api.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.alsavex.myportal.modules.help.data.datasource.api.entities.ApiFaqCategory
import com.welriria.core.data.datasource.api.responses.BasicApiResponse

data class FaqCategoriesApiResponse(
	@SerializedName("data")
	@Expose
	val categories: List<ApiFaqCategory>?
) : BasicApiResponse()
