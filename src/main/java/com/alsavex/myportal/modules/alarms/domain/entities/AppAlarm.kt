/*
 * AppAlarm holds an alarm's time, module, type and receiver class, plus a map of string extras.
 * The typed putExtra methods turn each value into a string with toString; dates are stored as
 * epoch milliseconds. Each returns the same instance so calls can be chained. The matching extra
 * properties read the string back and parse it, giving null when the key is missing or a number
 * will not parse. Keys are private constants, so a typed value must be written and read through
 * its paired putter and property.
 */
package com.alsavex.myportal.modules.alarms.domain.entities

import com.alsavex.myportal.modules.alarms.AppAlarmReceiver
import com.welriria.core.utils.StringUtils
import java.util.Date

/**
 * The extras default is a new map for each instance; the reference is fixed, but its contents can
 * change through putExtra.
 */
class AppAlarm(
    var id: Int = 0,
    var date: Date,
    var module: String,
    var type: String,
    val receiverClass: Class<out AppAlarmReceiver>,
    val extras: MutableMap<String, String> = hashMapOf()
) {

    /**
     * Each constant is the map key shared by one putter and its matching property.
     */
    companion object {
        private const val EXTRA_BOOKING_DATE = "bookingDate"
        private const val EXTRA_DEPARTURE_DATE = "departureDate"
        private const val EXTRA_RETURN_DATE = "returnDate"
        private const val EXTRA_BOOKING_NUMBER = "bookingNumber"
        private const val EXTRA_PUBLICATION_CODE = "publicationCode"
        private const val EXTRA_LOCATION_NAME = "locationName"
        private const val EXTRA_DESTINATION_NAME = "destinationName"
        private const val EXTRA_ACCOMMODATION_NAME = "accommodationName"
        private const val EXTRA_LATITUDE = "latitude"
        private const val EXTRA_LONGITUDE = "longitude"
        private const val EXTRA_NOTIFICATION_IMAGE_URL = "notificationImageUrl"
        private const val EXTRA_OPEN_BOOKING_OVERVIEW_SCREEN = "openBookingOverviewScreen"
        private const val EXTRA_TRAVEL_SHEET_NAME = "travelSheetName"
        private const val EXTRA_BROWSER_LINK_URL = "browserLinkUrl"
        private const val EXTRA_REGION_ID = "regionId"
        private const val EXTRA_CITY_ID = "cityId"
        private const val EXTRA_COUNTRY_ID = "countryId"
    }

    fun getExtra(key: String): String? = extras[key]

    /**
     * Writing an existing key replaces its earlier value.
     */
    fun putExtra(key: String, value: String) {
        extras[key] = value
    }

    /**
     * Non-String values are stored as their toString form, so a Long 42 becomes "42" and a Boolean
     * true becomes "true". String arguments resolve to the String overload above.
     */
    fun putExtra(key: String, value: Any) = putExtra(key, value.toString())

    /**
     * apply returns this alarm, so the putters can be chained, as in
     * putExtraCityId(5).putExtraRegionId(7).
     */
    fun putExtraBookingNumber(bookingNumber: Long) =
        apply {
            putExtra(EXTRA_BOOKING_NUMBER, bookingNumber)
        }

    /**
     * The date is stored as milliseconds, so Date(1000) is stored as "1000" and read back by
     * extraBookingDate.
     */
    fun putExtraBookingDate(date: Date) =
        apply {
            putExtra(EXTRA_BOOKING_DATE, parseDate(date))
        }

    fun putExtraDepartureDate(date: Date) =
        apply {
            putExtra(EXTRA_DEPARTURE_DATE, parseDate(date))
        }

    fun putExtraReturnDate(date: Date) =
        apply {
            putExtra(EXTRA_RETURN_DATE, parseDate(date))
        }

    fun putExtraPublicationCode(publicationCode: String) =
        apply {
            putExtra(EXTRA_PUBLICATION_CODE, publicationCode)
        }

    fun putExtraDestinationName(destinationName: String) =
        apply {
            putExtra(EXTRA_DESTINATION_NAME, destinationName)
        }

    fun putExtraAccommodationName(accommodationName: String) =
        apply {
            putExtra(EXTRA_ACCOMMODATION_NAME, accommodationName)
        }

    /**
     * A Double is stored in its toString form, so 1.5 is stored as "1.5" and parsed back by
     * extraLatitude.
     */
    fun putExtraLatitude(latitude: Double) =
        apply {
            putExtra(EXTRA_LATITUDE, latitude)
        }

    fun putExtraLongitude(longitude: Double) =
        apply {
            putExtra(EXTRA_LONGITUDE, longitude)
        }

    fun putExtraLocationName(locationName: String) =
        apply {
            putExtra(EXTRA_LOCATION_NAME, locationName)
        }

    fun putExtraTravelSheetName(travelSheetName: String) =
        apply {
            putExtra(EXTRA_TRAVEL_SHEET_NAME, travelSheetName)
        }

    fun putExtraNotificationImageUrl(notificationImageUrl: String) =
        apply {
            putExtra(EXTRA_NOTIFICATION_IMAGE_URL, notificationImageUrl)
        }

    fun putExtraOpenBookingOverviewScreen(openBookingOverviewScreen: Boolean) =
        apply {
            putExtra(EXTRA_OPEN_BOOKING_OVERVIEW_SCREEN, openBookingOverviewScreen)
        }

    fun putExtraBrowserLinkUrl(browserLinkUrl: String) =
        apply {
            putExtra(EXTRA_BROWSER_LINK_URL, browserLinkUrl)
        }

    fun putExtraRegionId(regionId: Long) =
        apply {
            putExtra(EXTRA_REGION_ID, regionId)
        }

    fun putExtraCityId(cityId: Long) =
        apply {
            putExtra(EXTRA_CITY_ID, cityId)
        }

    fun putExtraCountryId(countryId: Long) =
        apply {
            putExtra(EXTRA_COUNTRY_ID, countryId)
        }

    /**
     * A missing key gives null, and a stored value that is not a whole number, such as "12a", also
     * gives null through toLongOrNull.
     */
    val extraBookingNumber get() = getExtra(EXTRA_BOOKING_NUMBER)?.let { parseLongOrNull(it) }

    /**
     * The stored millisecond string is turned back into a Date, so "1000" gives Date(1000), and
     * text that is not a number gives null.
     */
    val extraBookingDate get() = getExtra(EXTRA_BOOKING_DATE)?.let { parseDateOrNull(it) }

    val extraDepartureDate get() = getExtra(EXTRA_DEPARTURE_DATE)?.let { parseDateOrNull(it) }

    val extraReturnDate get() = getExtra(EXTRA_RETURN_DATE)?.let { parseDateOrNull(it) }

    val extraPublicationCode get() = getExtra(EXTRA_PUBLICATION_CODE)

    val extraDestinationName get() = getExtra(EXTRA_DESTINATION_NAME)

    val extraAccommodationName get() = getExtra(EXTRA_ACCOMMODATION_NAME)

    val extraLatitude get() = getExtra(EXTRA_LATITUDE)?.let { parseDoubleOrNull(it) }

    val extraLongitude get() = getExtra(EXTRA_LONGITUDE)?.let { parseDoubleOrNull(it) }

    val extraLocationName get() = getExtra(EXTRA_LOCATION_NAME)

    val extraTravelSheetName get() = getExtra(EXTRA_TRAVEL_SHEET_NAME)

    val extraNotificationImageUrl get() = getExtra(EXTRA_NOTIFICATION_IMAGE_URL)

    /**
     * String.toBoolean is true only for "true", ignoring case, so any other stored text gives
     * false; null comes only from a missing key.
     */
    val extraOpenBookingOverviewScreen get() =
        getExtra(EXTRA_OPEN_BOOKING_OVERVIEW_SCREEN)?.let { parseBooleanOrNull(it) }

    val extraBrowserLinkUrl get() = getExtra(EXTRA_BROWSER_LINK_URL)

    val extraRegionId get() = getExtra(EXTRA_REGION_ID)?.let { parseLongOrNull(it) }

    val extraCityId get() = getExtra(EXTRA_CITY_ID)?.let { parseLongOrNull(it) }

    val extraCountryId get() = getExtra(EXTRA_COUNTRY_ID)?.let { parseLongOrNull(it) }

    /**
     * The value is checked with StringUtils.isNull before it is unwrapped, and toLongOrNull turns
     * text that will not parse into null.
     */
    private fun parseLongOrNull(strNumber: String?): Long? =
        if (!StringUtils.isNull(strNumber)) strNumber!!.toLongOrNull() else null

    private fun parseDoubleOrNull(strNumber: String?): Double? =
        if (!StringUtils.isNull(strNumber)) strNumber!!.toDoubleOrNull() else null

    /**
     * Reuses the Long parser, so a date is valid only if its stored form is a millisecond count.
     */
    private fun parseDateOrNull(strDate: String?): Date? = parseLongOrNull(strDate)?.let { Date(it) }

    private fun parseBooleanOrNull(value: String?): Boolean? = value?.toBoolean()

    /**
     * Despite its name, this returns the date's epoch milliseconds, the form used for all stored
     * date extras.
     */
    private fun parseDate(date: Date): Long = date.time

    /**
     * The text leaves out extras and receiverClass, so two alarms that differ only in those print
     * the same.
     */
    override fun toString(): String {
        return "id[${this.id}]|module[${this.module}]|type[${this.type}]|date[${this.date}]"
    }
}
