/*
 * A service with its identifying fields and nested price list, mapped from JSON; the individual
 * ApiBookingServicePrice entries are reached through ApiBookingServicePriceList.values.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The JSON key id maps to serviceId; typeOfService and serviceType are separate keys, and both are
 * kept as nullable strings.
 */
data class ApiBookingServiceWithPrice(
    @SerializedName(value = "id")
    @Expose
    var serviceId: Long? = null,

    @SerializedName(value = "code")
    @Expose
    var code: String? = null,

    @SerializedName(value = "name")
    @Expose
    var name: String? = null,

    @SerializedName(value = "typeOfService")
    @Expose
    val typeOfService: String? = null,

    @SerializedName(value = "serviceType")
    @Expose
    val serviceType: String? = null,

    @SerializedName(value = "prices")
    @Expose
    val prices: ApiBookingServicePriceList? = null
)
