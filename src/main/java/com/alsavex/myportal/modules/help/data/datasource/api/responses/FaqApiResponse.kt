/*
 * Holds the FAQ list that Gson reads from the "data" field of the FAQ response, as a subtype of
 * BasicApiResponse.
 */
package com.alsavex.myportal.modules.help.data.datasource.api.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.alsavex.myportal.modules.help.data.datasource.api.entities.ApiFaq
import com.welriria.core.data.datasource.api.responses.BasicApiResponse

data class FaqApiResponse(
	@SerializedName("data")
	@Expose
	val faqs: List<ApiFaq>
) : BasicApiResponse()
