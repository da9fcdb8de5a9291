/*
 * Builds a ScreenToOpen that names the screen to open and the extra values it needs. The
 * constructor creates the ScreenToOpen for a screen name, and each putExtra method stores one
 * value under a key from MyPortalScreenToOpenUtils and returns the builder for chaining. build
 * hands back the object, and the matching getters in MyPortalScreenToOpenUtils read the values
 * back by the same keys and types.
 */
package com.alsavex.myportal.screentoopen;

import com.welriria.core.presentation.classes.ScreenToOpen;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Date;

public class MyPortalScreenToOpenBuilder {

    /**
     * Created once in the constructor, filled in place by every putExtra call and never replaced.
     */
    @NotNull
    private final ScreenToOpen screenToOpen;

    public MyPortalScreenToOpenBuilder(@NotNull String screen) {
        screenToOpen = new ScreenToOpen(screen);
    }

    @NotNull
    public ScreenToOpen build() {
        // Returns the held instance itself, so a putExtra call made after build still changes the
        // object already returned, and repeated build calls return the same object.
        return screenToOpen;
    }

    @NotNull
    public MyPortalScreenToOpenBuilder putExtraBookingNumber(@Nullable Long bookingNumber) {
        // Stored as a Long so that getExtraBookingNumber, which reads it with getLongExtra, finds
        // the same type.
        screenToOpen.putExtra(MyPortalScreenToOpenUtils.EXTRA_BOOKING_NUMBER, bookingNumber);
        return this;
    }

    @NotNull
    public MyPortalScreenToOpenBuilder putExtraBookingDate(@Nullable Date date) {
        screenToOpen.putExtra(MyPortalScreenToOpenUtils.EXTRA_BOOKING_DATE, date);
        return this;
    }

    @NotNull
    public MyPortalScreenToOpenBuilder putExtraPublicationCode(@Nullable String publicationCode) {
        screenToOpen.putExtra(MyPortalScreenToOpenUtils.EXTRA_PUBLICATION_CODE, publicationCode);
        return this;
    }

    @NotNull
    public MyPortalScreenToOpenBuilder putExtraAccommodationName(@Nullable String accommodationName) {
        screenToOpen.putExtra(MyPortalScreenToOpenUtils.EXTRA_ACCOMMODATION_NAME, accommodationName);
        return this;
    }

    @NotNull
    public MyPortalScreenToOpenBuilder putExtraOpenBookingOverviewScreen(@Nullable Boolean openBookingOverviewScreen) {
        screenToOpen.putExtra(MyPortalScreenToOpenUtils.EXTRA_OPEN_BOOKING_OVERVIEW_SCREEN, openBookingOverviewScreen);
        return this;
    }

    @NotNull
    public MyPortalScreenToOpenBuilder putExtraToken(@NotNull String token) {
        screenToOpen.putExtra(MyPortalScreenToOpenUtils.EXTRA_TOKEN, token);
        return this;
    }

    @NotNull
    public MyPortalScreenToOpenBuilder putExtraLinkUrl(@Nullable String linkUrl) {
        screenToOpen.putExtra(MyPortalScreenToOpenUtils.EXTRA_LINK_URL, linkUrl);
        return this;
    }

    @NotNull
    public MyPortalScreenToOpenBuilder putExtraRegionId(@Nullable Long regionId) {
        // The region, city and country ids use keys with an extras prefix defined in
        // MyPortalScreenToOpenUtils, unlike the other keys.
        screenToOpen.putExtra(MyPortalScreenToOpenUtils.EXTRA_REGION_ID, regionId);
        return this;
    }

    @NotNull
    public MyPortalScreenToOpenBuilder putExtraCityId(@Nullable Long cityId) {
        screenToOpen.putExtra(MyPortalScreenToOpenUtils.EXTRA_CITY_ID, cityId);
        return this;
    }

    @NotNull
    public MyPortalScreenToOpenBuilder putExtraCountryId(@Nullable Long countryId) {
        screenToOpen.putExtra(MyPortalScreenToOpenUtils.EXTRA_COUNTRY_ID, countryId);
        return this;
    }

    @NotNull
    public MyPortalScreenToOpenBuilder putExtraFAQKeywordToShowDirectly(@NotNull String faqKeyword) {
        screenToOpen.putExtra(MyPortalScreenToOpenUtils.EXTRA_FAQ_KEYWORD, faqKeyword);
        return this;
    }

}
