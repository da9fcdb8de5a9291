/*
 * Defines the screen names and extra keys shared with MyPortalScreenToOpenBuilder, plus static
 * helpers that inspect a ScreenToOpen. Each is...Screen method compares the object's screen name
 * against one constant. Each getExtra method reads one value by its key, using the getter for the
 * type the builder stored. Every helper accepts null and answers false or null instead of
 * throwing, so callers can pass an absent ScreenToOpen straight through.
 */
package com.alsavex.myportal.screentoopen;

import com.welriria.core.presentation.classes.ScreenToOpen;

import org.jetbrains.annotations.Nullable;

import java.util.Date;

/**
 * Utility class for managing {@link com.welriria.core.presentation.classes.ScreenToOpen}.
 */

public class MyPortalScreenToOpenUtils {

    /**
     * Screen names passed to the MyPortalScreenToOpenBuilder constructor. The is...Screen checks
     * match them without regard to case, so a name such as screen_menu also counts as SCREEN_MENU.
     */
    public static final String SCREEN_LOGIN = "SCREEN_LOGIN";
    public static final String SCREEN_RESET_PASSWORD = "SCREEN_RESET_PASSWORD";
    public static final String SCREEN_WEATHER = "SCREEN_WEATHER";
    public static final String SCREEN_MENU = "SCREEN_MENU";
    public static final String SCREEN_DOCUMENTS = "SCREEN_DOCUMENTS";
    public static final String SCREEN_DESTINATION = "SCREEN_DESTINATION";
    public static final String SCREEN_BOOKING_OVERVIEW = "SCREEN_BOOKING_OVERVIEW";
    public static final String SCREEN_ANCILLARIES = "SCREEN_ANCILLARIES";
    public static final String SCREEN_FAQ_QUESTION_DETAIL = "SCREEN_FAQ_QUESTION_DETAIL";
    public static final String SCREEN_WELCOME_VIDEO = "SCREEN_WELCOME_VIDEO";
    public static final String SCREEN_IN_APP_BROWSER = "SCREEN_IN_APP_BROWSER";
    public static final String SCREEN_ACCOMMODATION = "SCREEN_ACCOMMODATION";
    public static final String SCREEN_FLIGHT_INFO = "SCREEN_FLIGHT_INFO";
    public static final String SCREEN_BLOG = "SCREEN_BLOG";

    /**
     * Keys shared by the builder's putExtra calls and the getters below, so both sides use the
     * same string. The three id keys carry an extras prefix that the other keys lack.
     */
    public static final String EXTRA_BOOKING_NUMBER = "bookingNumber";
    public static final String EXTRA_BOOKING_DATE = "bookingDate";
    public static final String EXTRA_PUBLICATION_CODE = "publicationCode";
    public static final String EXTRA_ACCOMMODATION_NAME = "accommodationName";
    public static final String EXTRA_OPEN_BOOKING_OVERVIEW_SCREEN = "openBookingOverviewScreen";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_REGION_ID = "extrasRegionId";
    public static final String EXTRA_CITY_ID = "extrasCityId";
    public static final String EXTRA_COUNTRY_ID = "extrasCountryId";
    public static final String EXTRA_FAQ_KEYWORD = "faqKeyword";
    public static final String EXTRA_LINK_URL = "linkUrl";

    /**
     * Checks, in order, that the object exists, that its screen name is set and that the name
     * equals SCREEN_MENU ignoring case. The short-circuit && stops before getScreen is called on
     * null or equalsIgnoreCase on a null name. For example, a null ScreenToOpen gives false, and
     * one with screen "Screen_Menu" gives true.
     */
    public static boolean isMenuScreen(@Nullable ScreenToOpen s) {
        return s != null && s.getScreen() != null && s.getScreen().equalsIgnoreCase(MyPortalScreenToOpenUtils.SCREEN_MENU);
    }

    public static boolean isBookingOverviewScreen(@Nullable ScreenToOpen s) {
        return s != null && s.getScreen() != null && s.getScreen().equalsIgnoreCase(MyPortalScreenToOpenUtils.SCREEN_BOOKING_OVERVIEW);
    }

    public static boolean isDestinationScreen(@Nullable ScreenToOpen s) {
        return s != null && s.getScreen() != null && s.getScreen().equalsIgnoreCase(MyPortalScreenToOpenUtils.SCREEN_DESTINATION);
    }

    public static boolean isWeatherScreen(@Nullable ScreenToOpen s) {
        return s != null && s.getScreen() != null && s.getScreen().equalsIgnoreCase(MyPortalScreenToOpenUtils.SCREEN_WEATHER);
    }

    public static boolean isDocumentsScreen(@Nullable ScreenToOpen s) {
        return s != null && s.getScreen() != null && s.getScreen().equalsIgnoreCase(MyPortalScreenToOpenUtils.SCREEN_DOCUMENTS);
    }

    public static boolean isLoginScreen(@Nullable ScreenToOpen s) {
        return s != null && s.getScreen() != null && s.getScreen().equalsIgnoreCase(MyPortalScreenToOpenUtils.SCREEN_LOGIN);
    }

    public static boolean isResetPasswordScreen(@Nullable ScreenToOpen s) {
        return s != null && s.getScreen() != null && s.getScreen().equalsIgnoreCase(MyPortalScreenToOpenUtils.SCREEN_RESET_PASSWORD);
    }

    public static boolean isAncillariesScreen(@Nullable ScreenToOpen s) {
        return s != null && s.getScreen() != null && s.getScreen().equalsIgnoreCase(MyPortalScreenToOpenUtils.SCREEN_ANCILLARIES);
    }

    public static boolean isFAQQuestionDetailScreen(@Nullable ScreenToOpen s) {
        return s != null && s.getScreen() != null && s.getScreen().equalsIgnoreCase(MyPortalScreenToOpenUtils.SCREEN_FAQ_QUESTION_DETAIL);
    }

    /**
     * Tests against SCREEN_WELCOME_VIDEO, whose constant name lacks the Detail part of this
     * method's name.
     */
    public static boolean isWelcomeVideoDetailScreen(@Nullable ScreenToOpen s) {
        return s != null && s.getScreen() != null && s.getScreen().equalsIgnoreCase(MyPortalScreenToOpenUtils.SCREEN_WELCOME_VIDEO);
    }

    public static boolean isInAppBrowserScreen(@Nullable ScreenToOpen s) {
        return s != null && s.getScreen() != null && s.getScreen().equalsIgnoreCase(MyPortalScreenToOpenUtils.SCREEN_IN_APP_BROWSER);
    }

    /**
     * Tests against SCREEN_ACCOMMODATION; the Info in the method name has no counterpart in the
     * constant.
     */
    public static boolean isAccommodationInfoScreen(@Nullable ScreenToOpen s) {
        return s != null && s.getScreen() != null && s.getScreen().equalsIgnoreCase(MyPortalScreenToOpenUtils.SCREEN_ACCOMMODATION);
    }

    public static boolean isFlightInfoScreen(@Nullable ScreenToOpen s) {
        return s != null && s.getScreen() != null && s.getScreen().equalsIgnoreCase(MyPortalScreenToOpenUtils.SCREEN_FLIGHT_INFO);
    }

    public static boolean isBlogScreen(@Nullable ScreenToOpen s) {
        return s != null && s.getScreen() != null && s.getScreen().equalsIgnoreCase(MyPortalScreenToOpenUtils.SCREEN_BLOG);
    }


    /**
     * Returns null for a null object; otherwise it delegates to getLongExtra, matching the Long
     * that putExtraBookingNumber stores. What comes back for a missing key depends on
     * ScreenToOpen.
     */
    @Nullable
    public static Long getExtraBookingNumber(@Nullable ScreenToOpen s) {
        return s == null ? null : s.getLongExtra(MyPortalScreenToOpenUtils.EXTRA_BOOKING_NUMBER);
    }

    @Nullable
    public static Date getExtraBookingDate(@Nullable ScreenToOpen s) {
        // Read with getDateExtra to match the Date stored by putExtraBookingDate.
        return s == null ? null : s.getDateExtra(MyPortalScreenToOpenUtils.EXTRA_BOOKING_DATE);
    }

    @Nullable
    public static String getExtraPublicationCode(@Nullable ScreenToOpen s) {
        return s == null ? null : s.getExtra(MyPortalScreenToOpenUtils.EXTRA_PUBLICATION_CODE);
    }

    @Nullable
    public static String getExtraAccommodationName(@Nullable ScreenToOpen s) {
        return s == null ? null : s.getExtra(MyPortalScreenToOpenUtils.EXTRA_ACCOMMODATION_NAME);
    }

    @Nullable
    public static Boolean getExtraOpenBookingOverviewScreen(@Nullable ScreenToOpen s) {
        // Returns a Boolean object rather than a primitive, so callers must handle null before
        // unboxing, for instance when s is null.
        return s == null ? null : s.getBooleanExtra(MyPortalScreenToOpenUtils.EXTRA_OPEN_BOOKING_OVERVIEW_SCREEN);
    }

    @Nullable
    public static String getExtraToken(@Nullable ScreenToOpen s) {
        // The token is read as a plain String through getExtra, the same accessor used for the
        // publication code, accommodation name, FAQ keyword and link URL.
        return s == null ? null : s.getExtra(MyPortalScreenToOpenUtils.EXTRA_TOKEN);
    }

    /**
     * The region, city and country ids all use getLongExtra, matching the Long values stored by
     * putExtraRegionId, putExtraCityId and putExtraCountryId.
     */
    @Nullable
    public static Long getExtraRegionId(@Nullable ScreenToOpen s) {
        return s == null ? null : s.getLongExtra(MyPortalScreenToOpenUtils.EXTRA_REGION_ID);
    }

    @Nullable
    public static Long getExtraCityId(@Nullable ScreenToOpen s) {
        return s == null ? null : s.getLongExtra(MyPortalScreenToOpenUtils.EXTRA_CITY_ID);
    }

    @Nullable
    public static Long getExtraCountryId(@Nullable ScreenToOpen s) {
        return s == null ? null : s.getLongExtra(MyPortalScreenToOpenUtils.EXTRA_COUNTRY_ID);
    }

    @Nullable
    public static String getExtraFAQKeywordToShowDirectly(@Nullable ScreenToOpen s) {
        return s == null ? null : s.getExtra(MyPortalScreenToOpenUtils.EXTRA_FAQ_KEYWORD);
    }

    @Nullable
    public static String getExtraLinkUrl(@Nullable ScreenToOpen s) {
        return s == null ? null : s.getExtra(MyPortalScreenToOpenUtils.EXTRA_LINK_URL);
    }

}
