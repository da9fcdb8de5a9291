/*
 * Interprets a flat string-to-string configuration map as self-service ancillary settings. One key
 * holds an enabled flag as text, and another holds a JSON array that Gson maps onto
 * AvailableAncillary objects through their SerializedName names.
 */
package com.alsavex.myportal.modules.selfservices.configurations

import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

class SelfServiceConfigurationsAdapter(val configurations: Map<String, String>) {

    /**
     * The JSON values PerParticipant and PerBooking map to these constants; Gson leaves level null
     * for any other string.
     */
    enum class AvailableAncillaryLevel {
        @SerializedName("PerParticipant")
        PER_PARTICIPANT,

        @SerializedName("PerBooking")
        PER_BOOKING
    }

    data class AvailableAncillary(
        @Expose @SerializedName("groupCode") val groupCode: String,
        @Expose @SerializedName("enabled") val enabled: Boolean,
        @Expose @SerializedName("serviceLevel") val level: AvailableAncillaryLevel?,
        @Expose @SerializedName("image") val imageUrl: String?,
        @Expose @SerializedName("title") val title: String?,
        @Expose @SerializedName("description") val description: String?,
        @Expose @SerializedName("showTermsAndConditions") val showTermsAndConditions: Boolean?,
        @Expose @SerializedName("termsAndConditionsHtmlText") val termsAndConditionsHtmlText: String?,
        @Expose @SerializedName("termsAndConditionsAlertHtmlText") val termsAndConditionsAlertHtmlText: String?
    )

    fun getAncillariesEnabled(): Boolean {
        /**
         * A missing key gives false; toBoolean is true only for "true" in any letter case, so
         * "yes" or "1" also give false.
         */
        return configurations[ANCILLARIES_ENABLED]?.toBoolean() ?: false
    }

    fun getAncillariesAvailableAncillaries(): List<AvailableAncillary> {
        // Malformed JSON or any other exception during parsing yields an empty list instead of
        // reaching the caller.
        return try {
            val listType = object : TypeToken<List<AvailableAncillary>>() {}.type
            Gson().fromJson<List<AvailableAncillary>>(configurations[ANCILLARIES_AVAILABLE_ANCILLARIES], listType)
        } catch (e: Exception) {
            emptyList()
        }
    }

    companion object {
        private const val ANCILLARIES_ENABLED = "selfService.ancillaries.enabled"
        private const val ANCILLARIES_AVAILABLE_ANCILLARIES = "selfService.ancillaries.availableAncillaries"
    }
}
