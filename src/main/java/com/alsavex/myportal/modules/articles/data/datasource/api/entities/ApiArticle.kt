package com.alsavex.myportal.modules.articles.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * ApiArticle
 * <p>
 *     Class to represent the entity, article, from the API Responses
 * </p>
 */
data class ApiArticle(
        @Expose
        @SerializedName("id")
        val articleId: Long? = null,
        @Expose
        @SerializedName("title")
        val title: String? = null,
        @Expose
        @SerializedName("content")
        val content: String? = null,
        @Expose
        @SerializedName("imageUrl")
        val imageUrl: String? = null,
        @Expose
        @SerializedName("url")
        val postUrl: String? = null,
        @Expose
        @SerializedName("publicationDate")
        val publicationDate: Date? = null
)
