/*
 * Holds table names as compile-time String constants, so code building queries refers to one
 * shared symbol instead of repeating the literal.
 */
package com.alsavex.myportal.modules.data.datasource.db

/**
 * List all the tables
 */
object Table {
    const val APP_ALARM_EXTRA = "AppAlarmExtra"
    const val APP_ALARM = "AppAlarm"

    const val COUNTRY = "Country"
    const val REGION = "Region"
    const val CITY = "City"
    const val EXCURSION = "Excursion"

    const val DESTINATION_INFO = "DestinationInfo"

    const val COUNTRY_IMAGE = "CountryImage"
    const val REGION_IMAGE = "RegionImage"
    const val CITY_IMAGE = "CityImage"

    const val FILTER = "Filter"
    const val FACILITY = "Facility"
    const val RATING = "Rating"
    const val HOTSPOT = "Hotspot"

    const val ACCOMMODATION = "Accommodation"
    /**
     * The constant name is plural but the value is singular: the table is AccommodationImage.
     */
    const val ACCOMMODATION_IMAGES = "AccommodationImage"
    const val ACCOMMODATION_EXCURSION = "AccommodationExcursion"

    /**
     * The SLOPEMAPS_ prefix exists only in the constant names; the table names are SkiRegion and
     * SkiMap.
     */
    const val SLOPEMAPS_SKI_REGION = "SkiRegion"
    const val SLOPEMAPS_SKI_MAP = "SkiMap"

    const val REVIEW = "Review"

    const val EXPERT_TIP = "ExpertTip"

    /**
     * Summer and winter weather are stored in their own tables, apart from Weather.
     */
    const val WEATHER = "Weather"
    const val WEATHER_SUMMER = "WeatherSummer"
    const val WEATHER_WINTER = "WeatherWinter"

    const val FAQ = "Faq"
    const val FAQ_CATEGORY = "FaqCategory"

    const val ARTICLES = "Articles"
    const val TRAVEL_GUIDE = "TravelGuide"

    /**
     * These three constants sit apart from the BOOKING_ group below.
     */
    const val BOOKING = "Booking"
    const val VOUCHER = "Voucher"
    const val BENEFIT = "Benefit"

    const val BOOKING_PRICE_DETAIL = "BookingPriceDetail"
    const val BOOKING_PRICE_OVERVIEW = "BookingPriceOverview"
    /**
     * Participant and Service carry no Booking prefix in their values, although their constant
     * names do, so match tables by the value.
     */
    const val BOOKING_PARTICIPANT = "Participant"
    const val BOOKING_SERVICE = "Service"
    const val BOOKING_SERVICE_TRANSFER = "ServiceTransfer"
    const val BOOKING_SERVICE_PARTICIPANT = "ServiceParticipant"
    const val BOOKING_SERVICE_FLIGHT = "ServiceFlight"
    const val BOOKING_SERVICE_BUS = "ServiceBus"
    const val BOOKING_SERVICE_BUS_TRANSFER = "ServiceBusTransfer"
    const val BOOKING_ACCOMMODATION = "BookingAccommodation"
    const val BOOKING_EXTRA = "BookingExtra"
    const val BOOKING_SKI_MATERIAL = "BookingSkiMaterial"
    const val BOOKING_PREFERENCE = "BookingPreference"

    const val BOOKING_DOCUMENT = "BookingDocument"
}
