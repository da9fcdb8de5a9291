/*
 * Provides booking-related settings for a given publication code. Each public getter creates a new
 * BookingsConfigurationsAdapter over the map returned by configurationsManager.getConfigurations
 * for that code and reads a single property from it. Parsing, key names and defaults therefore
 * live in the adapter. Nullable getters return null for a missing or unparseable value, and
 * Boolean getters fall back to false.
 */
package com.alsavex.myportal.modules.bookings.configurations

import android.content.Context

import com.welriria.core.configurations.BaseConfigurations

class BookingsConfigurations(context: Context) : BaseConfigurations(context) {

    fun getTransaviaCheckInLink(publicationCode: String): String? {
        return configurationsManagerAdapter(publicationCode).transaviaCheckInLink
    }

    /**
     * Null when the setting is missing or is not a valid integer.
     */
    fun getTimelineDownpaymentDaysLimit(publicationCode: String): Int? {
        return configurationsManagerAdapter(publicationCode).timelineDownpaymentDaysLimit
    }

    /**
     * Null when the setting is missing or does not match one of the enum's serialized names.
     */
    fun getWeatherType(publicationCode: String): BookingsConfigurationsAdapter.WeatherType? {
        return configurationsManagerAdapter(publicationCode).weatherType
    }

    /**
     * All the Boolean getters here are true only when the stored text reads "true". Any other
     * value, or a missing key, gives false.
     */
    fun getHotspotsEnabled(publicationCode: String): Boolean {
        return configurationsManagerAdapter(publicationCode).hotspotsEnabled
    }

    fun getSkiRegionEnabled(publicationCode: String): Boolean {
        return configurationsManagerAdapter(publicationCode).skiRegionEnabled
    }

    fun getDestinationCityEnabled(publicationCode: String): Boolean {
        return configurationsManagerAdapter(publicationCode).destinationCityEnabled
    }

    fun getDestinationRegionEnabled(publicationCode: String): Boolean {
        return configurationsManagerAdapter(publicationCode).destinationRegionEnabled
    }

    fun getDestinationCountryEnabled(publicationCode: String): Boolean {
        return configurationsManagerAdapter(publicationCode).destinationCountryEnabled
    }

    fun getAccommodationReviewButtonType(publicationCode: String): BookingsConfigurationsAdapter.AccoReviewButtonType? {
        return configurationsManagerAdapter(publicationCode).accommodationReviewButtonType
    }

    /**
     * The booking number is URL-encoded and inserted into the configured link template by the
     * adapter. The result is null if no template is configured.
     */
    fun getAccommodationReviewLink(publicationCode: String, bookingNumber: String): String? {
        return configurationsManagerAdapter(publicationCode).getAccommodationReviewLink(bookingNumber)
    }

    fun getVoucherFaqKeyword(publicationCode: String): String? {
        return configurationsManagerAdapter(publicationCode).voucherFaqKeyword
    }

    fun getVoucherFaqEnabled(publicationCode: String): Boolean {
        return configurationsManagerAdapter(publicationCode).voucherFaqEnabled
    }

    fun getEmergencyFaqTitle(publicationCode: String): String? {
        return configurationsManagerAdapter(publicationCode).emergencyFaqTitle
    }

    fun getEmergencyFaqSubtitle(publicationCode: String): String? {
        return configurationsManagerAdapter(publicationCode).emergencyFaqSubtitle
    }

    fun getEmergencyFaqKeyword(publicationCode: String): String? {
        return configurationsManagerAdapter(publicationCode).emergencyFaqKeyword
    }

    fun getExcursionsEnabled(publicationCode: String): Boolean {
        return configurationsManagerAdapter(publicationCode).excursionsEnabled
    }

    fun getHealthAndSafetyEnabled(publicationCode: String): Boolean {
        return configurationsManagerAdapter(publicationCode).healthAndSafetyEnabled
    }

    /**
     * The adapter is rebuilt on every call and not cached, so each getter reads whatever map the
     * configurations manager returns at that moment.
     */
    private fun configurationsManagerAdapter(publicationCode: String): BookingsConfigurationsAdapter {
        return BookingsConfigurationsAdapter(configurationsManager.getConfigurations(publicationCode))
    }
}
