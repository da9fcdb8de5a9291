package com.alsavex.myportal.modules.help.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Faq question with its answer
 */
data class ApiFaq(
    @SerializedName("id")
    @Expose
    val id: Long? = null,
    @SerializedName("parentId")
    @Expose
    val parentId: Long? = null,
    @SerializedName("question")
    @Expose
    val question: String? = null,
    @SerializedName("answer")
    @Expose
    val answer: String? = null,
    @SerializedName("keyword")
    @Expose
    val keywords: String? = null,
    @SerializedName("position")
    @Expose
    val position: Long? = null) {
}
