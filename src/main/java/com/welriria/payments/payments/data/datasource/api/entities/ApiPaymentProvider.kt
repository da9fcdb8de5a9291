/*
 * Gson enum of payment providers; each constant maps from its capitalized JSON name, e.g. "Adyen"
 * becomes ADYEN.
 */
package com.welriria.payments.payments.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

enum class ApiPaymentProvider {
    @Expose @SerializedName("Ogone") OGONE,
    @Expose @SerializedName("Buckaroo") BUCKAROO,
    @Expose @SerializedName("Adyen") ADYEN
}
