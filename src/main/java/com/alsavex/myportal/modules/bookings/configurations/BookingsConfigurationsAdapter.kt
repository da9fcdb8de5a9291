/*
 * Turns a flat string-to-string configuration map into typed booking settings. Each property looks
 * up one fixed dotted key and converts the raw text on the spot. Integers come from toIntOrNull,
 * enums come from the Gson serialized names, Booleans default to false, and strings are returned
 * as they are. Nothing is cached, so results always reflect the map given to the constructor.
 */
package com.alsavex.myportal.modules.bookings.configurations

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.welriria.core.extensions.toEnumOrNull
import com.welriria.core.log.SundioLog

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * Keys are the dotted names in the companion object, and values are raw text.
 */
class BookingsConfigurationsAdapter(val configurations: Map<String, String>) {

    companion object {
        private const val TRANSAVIA_CHECKIN_LINK_KEY = "bookings.transaviaCheckIn.link"
        private const val TIMELINE_DOWNPAYMENT_DAYS_LIMIT_KEY = "bookings.timeline.daysLimitToDownpayAfterBooking"
        private const val WEATHER_TYPE_KEY = "bookings.weather.type"
        private const val HOTSPOTS_ENABLED_KEY = "bookings.hotspots.enabled"
        private const val SKIREGION_ENABLED_KEY = "bookings.skiRegion.enabled"
        private const val DESTINATION_CITY_ENABLED_KEY = "bookings.destination.city.enabled"
        private const val DESTINATION_REGION_ENABLED_KEY = "bookings.destination.region.enabled"
        private const val DESTINATION_COUNTRY_ENABLED_KEY = "bookings.destination.country.enabled"
        private const val ACCO_REVIEW_BUTTON_TYPE_KEY = "bookings.accommodation.review.buttonType"
        private const val ACCO_REVIEW_LINK_KEY = "bookings.accommodation.review.link"
        private const val VOUCHER_FAQ_KEYWORD = "bookings.voucher.faq.keyword"
        private const val VOUCHER_FAQ_ENABLED = "bookings.voucher.faq.enabled"
        private const val EMERGENCY_FAQ_TITLE_KEY = "bookings.emergency.title"
        private const val EMERGENCY_FAQ_SUBTITLE_KEY = "bookings.emergency.subtitle"
        private const val EMERGENCY_FAQ_KEYWORD_KEY = "bookings.emergency.faq.keyword"
        private const val EXCURSIONS_ENABLED_KEY = "bookings.excursions.enabled"
        private const val HEALTH_AND_SAFETY_ENABLED_KEY = "bookings.healthAndSafety.enabled"
    }

    /**
     * Passed to toEnumOrNull so enum values can be resolved through their SerializedName
     * annotations.
     */
    private val gson = Gson()

    /**
     * The SerializedName values are the strings a configuration must contain, for example "winter"
     * for WINTER. Upper-case constant names are not among them.
     */
    enum class WeatherType {
        @SerializedName("summer")
        SUMMER,
        @SerializedName("winter")
        WINTER
    }

    /**
     * The stored value "leaveReview" maps to LEAVE_REVIEW, and "preview" maps to PREVIEW.
     */
    enum class AccoReviewButtonType {
        @SerializedName("preview")
        PREVIEW,
        @SerializedName("leaveReview")
        LEAVE_REVIEW
    }

    val transaviaCheckInLink: String?
        get() = configurations[TRANSAVIA_CHECKIN_LINK_KEY]

    /**
     * Text such as "7" gives 7, while "seven" or an empty value gives null.
     */
    val timelineDownpaymentDaysLimit: Int?
        get() = configurations[TIMELINE_DOWNPAYMENT_DAYS_LIMIT_KEY]?.toIntOrNull()

    val weatherType: WeatherType?
        get() = configurations[WEATHER_TYPE_KEY]?.toEnumOrNull(WeatherType::class.java, gson)

    /**
     * String.toBoolean is true only for "true", ignoring case. Values like "1" or "yes" give
     * false, and a missing key also gives false.
     */
    val hotspotsEnabled: Boolean
        get() = configurations[HOTSPOTS_ENABLED_KEY]?.toBoolean() ?: false

    val skiRegionEnabled: Boolean
        get() = configurations[SKIREGION_ENABLED_KEY]?.toBoolean() ?: false

    val destinationCityEnabled: Boolean
        get() = configurations[DESTINATION_CITY_ENABLED_KEY]?.toBoolean() ?: false

    val destinationRegionEnabled: Boolean
        get() = configurations[DESTINATION_REGION_ENABLED_KEY]?.toBoolean() ?: false

    val destinationCountryEnabled: Boolean
        get() = configurations[DESTINATION_COUNTRY_ENABLED_KEY]?.toBoolean() ?: false

    val accommodationReviewButtonType: AccoReviewButtonType?
        get() = configurations[ACCO_REVIEW_BUTTON_TYPE_KEY]?.toEnumOrNull(AccoReviewButtonType::class.java, gson)

    val voucherFaqKeyword: String?
        get() = configurations[VOUCHER_FAQ_KEYWORD]

    val voucherFaqEnabled: Boolean
        get() = configurations[VOUCHER_FAQ_ENABLED]?.toBoolean() ?: false

    /**
     * URL-encodes the booking number and puts it in place of each "[BOOKING_NR]" placeholder in
     * the configured link. For example, "AB 12/3" becomes "AB+12%2F3". If UTF-8 encoding throws,
     * the error is logged and the placeholder is replaced with an empty string. The result is null
     * when no link is configured.
     */
    fun getAccommodationReviewLink(bookingNumber: String): String? {
        val encodedBookingNumber = try {
            URLEncoder.encode(bookingNumber, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            SundioLog.e("MyPortal", e)
            ""
        }

        return configurations[ACCO_REVIEW_LINK_KEY]?.replace("[BOOKING_NR]", encodedBookingNumber)
    }

    val emergencyFaqTitle: String?
        get() = configurations[EMERGENCY_FAQ_TITLE_KEY]

    val emergencyFaqSubtitle: String?
        get() = configurations[EMERGENCY_FAQ_SUBTITLE_KEY]

    val emergencyFaqKeyword: String?
        get() = configurations[EMERGENCY_FAQ_KEYWORD_KEY]

    val excursionsEnabled: Boolean
        get() = configurations[EXCURSIONS_ENABLED_KEY]?.toBoolean() ?: false

    val healthAndSafetyEnabled: Boolean
        get() = configurations[HEALTH_AND_SAFETY_ENABLED_KEY]?.toBoolean() ?: false
}
