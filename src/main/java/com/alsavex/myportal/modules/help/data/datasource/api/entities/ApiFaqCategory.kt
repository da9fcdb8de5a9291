package com.alsavex.myportal.modules.help.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Faq Category
 */
data class ApiFaqCategory(
    @SerializedName("id")
    @Expose
    val id: Long? = null,

    @SerializedName("parentId")
    @Expose
    val parentId: Long? = null,

    @SerializedName("name")
    @Expose
    val name: String? = null,

    @SerializedName("keyword")
    @Expose
    val keywords: String? = null,

    @SerializedName("position")
    @Expose
    val position: Long? = null) {
}
