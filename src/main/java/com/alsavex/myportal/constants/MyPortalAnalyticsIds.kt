/*
 * Holds the string names recorded for screens and for user actions, split under the two existing
 * headings. Each entry is a compile-time constant, so its text is inlined wherever it is used. The
 * object is internal, so only code in this module can reference it. Most values are PascalCase
 * words close to the constant name, with the exceptions noted below.
 */
package com.alsavex.myportal.constants

internal object MyPortalAnalyticsIds {
    // Screens
    const val SCREEN_ABOUT = "About"
    const val SCREEN_ABOUT_LICENSES = "AboutLicenses"
    const val SCREEN_ACCOMMODATION_DETAIL = "AccommodationDetail"
    /**
     * The value differs from the constant name: this screen is recorded as ReviewsOverview and the
     * next one as ReviewDetails, so searching for the constant's wording will not find these
     * strings.
     */
    const val SCREEN_ACCOMMODATION_REVIEWS = "ReviewsOverview"
    const val SCREEN_ACCOMMODATION_REVIEW_DETAIL = "ReviewDetails"
    const val SCREEN_FAQ_LIST = "FAQList"
    const val SCREEN_FAQ_DETAIL = "FAQDetail"
    const val SCREEN_ALL_FACILITIES = "AllFacilities"
    const val SCREEN_ARTICLES_LIST = "ArticlesList"
    const val SCREEN_BOOKING_DOCUMENTS = "BookingDocuments"
    const val SCREEN_BOOKING_INFO = "BookingInfo"
    const val SCREEN_BOOKING_LIST_HELP = "BookingListHelp"
    const val SCREEN_BOOKING_OVERVIEW = "BookingOverview"
    const val SCREEN_BOOKING_PRICE_OVERVIEW = "BookingPriceOverview"
    const val SCREEN_BOOKING_TIMELINE = "BookingTimeline"
    const val SCREEN_BOOKING_VOUCHER = "BookingVoucher"
    const val SCREEN_CONTACT_INFO = "ContactInfo"
    const val SCREEN_DESTINATION_COUNTRY_INFO = "DestinationCountryInfo"
    const val SCREEN_DESTINATION_REGION_INFO = "DestinationRegionInfo"
    const val SCREEN_DESTINATION_CITY_INFO = "DestinationCityInfo"
    const val SCREEN_DESTINATION_INFO = "DestinationInfo"
    const val SCREEN_EXCURSIONS = "Excursions"
    const val SCREEN_FORGOT_PASSWORD = "ForgotPassword"
    const val SCREEN_GALLERY = "Gallery"
    const val SCREEN_HEALTH_AND_SAFETY = "HealthAndSafety"
    const val SCREEN_HEALTH_AND_SAFETY_DOCTOR_DISCLAIMER = "HealthAndSafetyDoctorDisclaimer"
    const val SCREEN_HELP = "Help"
    /**
     * Recorded only as the bare word Filter, with no hotspot part in the value.
     */
    const val SCREEN_HOTSPOT_FILTER = "Filter"
    const val SCREEN_HOTSPOT_MAP = "HotspotMap"
    /**
     * This is the base browser screen; the two entries after it add a WebView or Native suffix to
     * the same stem.
     */
    const val SCREEN_IN_APP_BROWSER = "InAppBrowser"
    const val SCREEN_IN_APP_BROWSER_WEB_VIEW = "InAppBrowserWebView"
    const val SCREEN_IN_APP_BROWSER_NATIVE = "InAppBrowserNative"
    const val SCREEN_LOGIN = "Login"
    const val SCREEN_LOGIN_REQUIRED = "LoginRequired"
    const val SCREEN_MENU = "Menu"
    const val SCREEN_MY_BOOKINGS = "MyBookings"
    const val SCREEN_PARTICIPANT_INFO = "ParticipantInfo"
    const val SCREEN_PAYMENT_REDEEM_VOUCHER = "PaymentRedeemVoucher"
    const val SCREEN_PAYMENT_VOUCHER_LIST = "PaymentVoucherList"
    const val SCREEN_RESET_PASSWORD = "ResetPassword"
    const val SCREEN_SELF_SERVICE_ANCILLARIES = "SelfServiceAncillaries"
    const val SCREEN_SELF_SERVICE_ANCILLARY_OPTIONS = "SelfServiceAncillaryOptions"
    const val SCREEN_SIGN_UP = "SignUp"
    const val SCREEN_SKI_MATERIAL = "SkiMaterial"
    const val SCREEN_SLOPE_MAP_DETAIL = "SlopeMapDetail"
    const val SCREEN_SPLASH = "Splash"
    const val SCREEN_TRAVEL_INFO = "TravelInfo"
    const val SCREEN_TRAVEL_INBOUND_INFO = "TravelInboundInfo"
    const val SCREEN_TRAVEL_OUTBOUND_INFO = "TravelOutboundInfo"
    const val SCREEN_USER_BENEFIT = "UserBenefit"
    const val SCREEN_WEATHER = "Weather"
    /**
     * Weather has a plain entry plus Bottom and Top variants, and the plain value is a prefix of
     * both variant values.
     */
    const val SCREEN_WEATHER_BOTTOM = "WeatherBottom"
    const val SCREEN_WEATHER_TOP = "WeatherTop"
    const val SCREEN_WELCOME_VIDEO = "WelcomeVideo"
    // Tracking Actions
    const val ARTICLES = "Articles"
    const val BOOKING_VOUCHER_VOUCHER_CODE_COPIED = "BookingVoucherCodeCopied"
    const val BOOKING_VOUCHER_SEARCH_HOLIDAYS_SELECTED = "BookingVoucherSearchHolidays"
    const val CONTACT_EMAIL = "ContactEmail"
    const val CONTACT_PHONE = "ContactPhone"
    const val CONTACT_WHATSAPP = "ContactWhatsapp"
    /**
     * The value Document is also the leading text of DocumentSkiMaterial on the next line.
     */
    const val DOCUMENT_PREFIX = "Document"
    const val DOCUMENT_SKI_MATERIAL = "DocumentSkiMaterial"
    /**
     * Both direction actions shorten Accommodation to Acco in their values, unlike the constant
     * names.
     */
    const val ACCOMMODATION_DETAIL_GET_DIRECTIONS_DOCUMENTS = "AccoDirectionDocuments"
    const val ACCOMMODATION_DETAIL_GET_DIRECTIONS_GOOGLE_MAPS = "AccoDirectionGoogleMaps"
    const val HOTSPOTS_GET_DIRECTION = "HotspotDirectionGoogleMaps"
    /**
     * These two excursion actions share their name stem with the longer descriptive texts in
     * MyPortalAnalyticsLabels.
     */
    const val EXCURSIONS_FROM_WELCOME_VIDEO = "ExcursionsFromWelcomeVideo"
    const val EXCURSIONS_FROM_BOOKING_OVERVIEW = "ExcursionsFromBookingOverview"
    const val EXCURSION_DETAIL = "ExcursionDetail"
    const val EXTRA_TAXI_TO_AIRPORT = "ExtraTaxiToAirport"
    const val FEEDBACK_APP = "FeedbackApp"
    const val FEEDBACK_HOLIDAYS = "FeedbackHolidays"
    /**
     * This value contains an ampersand, and the two entries after it have no health-and-safety
     * wording in their values.
     */
    const val HEALTH_AND_SAFETY_OPEN_LINK = "H&SLink"
    const val HEALTH_AND_SAFETY_OPEN_DOCTOR = "Doctor"
    const val HEALTH_AND_SAFETY_OPEN_CORONA_FAQ = "CoronaFAQ"
    const val NOTIFICATION_ACCO_INFO = "NotificationAccoInfo"
    /**
     * The value reads ArrivalDestination, the reverse of the word order in the constant name.
     */
    const val NOTIFICATION_DESTINATION_ARRIVAL = "NotificationArrivalDestination"
    const val NOTIFICATION_DESTINATION_INFO = "NotificationDestinationInfo"
    const val NOTIFICATION_FUN_UPFRONT = "NotificationFunUpfront"
    const val NOTIFICATION_HOME_ARRIVAL = "NotificationHomeArrival"
    const val NOTIFICATION_ONLINE_CHECKIN = "NotificationOnlineCheckin"
    const val NOTIFICATION_RETURN_FLIGHT = "NotificationReturnFlight"
    const val NOTIFICATION_SAFE_TRAVELING_1 = "NotificationSafeTraveling1"
    const val NOTIFICATION_SAFE_TRAVELING_2 = "NotificationSafeTraveling2"
    const val NOTIFICATION_TRAVEL_SHEET = "NotificationTravelSheet"
    const val NOTIFICATION_UPSELL_AIRPORT = "NotificationUpsellAirport"
    const val NOTIFICATION_WEATHER = "NotificationWeather"
    const val NOTIFICATION_WELCOME_VIDEO = "NotificationWelcomeVideo"
    const val NOTIFICATION_UNKNOWN = "NotificationUnknown"
    const val SKI_MATERIAL_SHARED = "SkiMaterialShared"
    const val USER_BENEFIT_SEARCH_HOLIDAYS_SELECTED = "UserBenefitSearchHolidays"
    const val WELCOME_VIDEO_PLAYED = "WelcomeVideoPlayed"
    const val SELF_SERVICE_ANCILLARY = "SelfServiceAncillary"
    const val SELF_SERVICE_ANCILLARY_OPTION = "SelfServiceAncillaryOption"
    const val SELF_SERVICE_ANCILLARIES_DRAFT_SAVE = "SelfServiceAncillariesDraftSave"
    /**
     * The line break exists only in the source; the value is one string with no spaces.
     */
    const val SELF_SERVICE_ANCILLARIES_DRAFT_SAVE_SUCCESS =
            "SelfServiceAncillariesDraftSaveSuccess"
    const val SELF_SERVICE_ANCILLARIES_DRAFT_SAVE_FAILURE =
            "SelfServiceAncillariesDraftSaveFailure"
    const val SELF_SERVICE_ANCILLARIES_DRAFT_CANCEL = "SelfServiceAncillariesDraftCancel"
    /**
     * This value differs from the DraftCancel value above only by the trailing ed, so mixing up
     * the two constants records the other action.
     */
    const val SELF_SERVICE_ANCILLARIES_DRAFT_CANCELED = "SelfServiceAncillariesDraftCanceled"
}
