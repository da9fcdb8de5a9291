package com.alsavex.myportal.modules.articles.data.datasource.api.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.alsavex.myportal.modules.articles.data.datasource.api.entities.ApiArticle
import com.welriria.core.data.datasource.api.responses.BasicApiResponse

/**
 * ArticleApiResponse
 * <p>
 *     Class to represent the Article API Response
 * </p>
 */
data class ArticleApiResponse (
        @Expose
        @SerializedName("data")
        val articles : List<ApiArticle>
) : BasicApiResponse()
