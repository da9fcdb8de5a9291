/*
 * Maps the JSON strings Absolute and Percentage to constants saying whether a price is absolute or
 * a percentage.
 */
package com.alsavex.myportal.modules.selfservices.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

enum class ApiPriceType {
    @SerializedName("Absolute") @Expose ABSOLUTE,
    @SerializedName("Percentage") @Expose PERCENTAGE
}
