/*
 * Routes the app's screen requests for the shared portal, payments, packages, what's new and
 * forced-logout flows. Requests for sections the app does not offer, such as hotspot maps and
 * filters, accommodation reviews, the slope map and winter weather, only log an error and open
 * nothing. Every exit from the splash screen, including login and password reset, goes through
 * navigateToMainActivity into the menu activity, carrying a screen-to-open when a specific screen
 * is wanted. The external methods pass calls from other modules on to the inherited navigator.
 */
package com.alsavex.elizawashere

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import com.alsavex.elizawashere.modules.menu.presentation.activities.ElizaMenuActivity
import com.alsavex.myportal.common.MyPortalPreferences
import com.alsavex.myportal.configurations.MyPortalNavigator
import com.alsavex.myportal.modules.bookings.domain.entities.AccommodationReview
import com.alsavex.myportal.modules.hotspots.domain.entities.Filter
import com.alsavex.myportal.modules.hotspots.domain.entities.Hotspot
import com.alsavex.myportal.modules.menu.presentation.activities.MenuActivity
import com.alsavex.myportal.screentoopen.MyPortalScreenToOpenBuilder
import com.welriria.core.log.SundioLog
import com.welriria.core.presentation.base.ForceLogoutNavigator
import com.welriria.core.presentation.classes.ScreenToOpen
import com.welriria.core.utils.ScreenToOpenUtils
import com.welriria.packages.PackagesNavigator
import com.welriria.packages.search.presentation.fragments.SearchPartyCompositionSelectorFragment
import com.welriria.packages.search.presentation.fragments.SearchTransportTypeSelectorFragment
import com.welriria.payments.PaymentsNavigator
import com.welriria.whatsnew.WhatsNewNavigator

class ElizaNavigator : MyPortalNavigator(),
    ForceLogoutNavigator,
    PaymentsNavigator,
    WhatsNewNavigator,
    PackagesNavigator {

    /**
     * Logs an error and starts nothing, so the caller stays on its current screen and gets no
     * signal that the request was refused.
     */
    override fun navigateToWeatherWinterDetail(viewContext: Context, bookingNumber: Long) {
        SundioLog.e(
            "Eliza was here",
            "Section not available accessed exception: navigateToWeatherWinterDetail",
            true,
        )
    }

    /**
     * The publication code is ignored, and every weather request opens the summer detail for the
     * booking.
     */
    override fun navigateToWeatherDetail(
        viewContext: Context,
        bookingNumber: Long,
        publicationCode: String,
    ) {
        navigateToWeatherSummerDetail(viewContext, bookingNumber)
    }

    /**
     * Like the other unavailable sections, this only logs an error, whatever hotspot, city or
     * location flag is passed.
     */
    override fun navigateToHotspotsMap(
        viewContext: Context,
        bookingNumber: Long?,
        cityName: String?,
        hotspotSelected: Hotspot?,
        showUserLocation: Boolean?,
    ) {
        SundioLog.e(
            "Eliza was here",
            "Section not available accessed exception: navigateToHotspotsMap",
            true,
        )
    }

    /**
     * None of the identifiers are read; the call only logs an error.
     */
    override fun navigateToAccommodationReviewList(
        viewContext: Context,
        publicationCode: String?,
        bookingNumber: Long?,
        accommodationId: Long?,
    ) {
        SundioLog.e(
            "Eliza was here",
            "Section not available accessed exception: navigateToAccommodationReviewList",
            true,
        )
    }

    /**
     * The review and booking number are not read; no screen is opened.
     */
    override fun navigateToAccommodationReviewDetail(
        viewContext: Context,
        accommodationReview: AccommodationReview?,
        bookingNumber: Long?
    ) {
        SundioLog.e(
            "Eliza was here",
            "Section not available accessed exception: navigateToAccommodationReviewDetail",
            true,
        )
    }

    /**
     * Only logs an error, so no slope map is shown for the booking.
     */
    override fun navigateToSlopeMap(viewContext: Context, bookingNumber: Long) {
        SundioLog.e(
            "Eliza was here",
            "Section not available accessed exception: navigateToSlopeMap",
            true,
        )
    }

    /**
     * The result launcher is never launched, so the calling fragment receives no filter result
     * from this call.
     */
    override fun navigateToHotspotsFilterForResult(
        fragment: Fragment,
        resultLauncher: ActivityResultLauncher<Intent>,
        categoriesSet: ArrayList<Filter>,
        cityId: Long?,
        publicationCode: String?,
        bookingNumber: Long?
    ) {
        SundioLog.e(
            "Eliza was here",
            "Section not available accessed exception: navigateToHotspotsFilterForResult",
            true,
        )
    }

    override fun navigateAfterForceLogout(viewContext: Context?) {
        // After a forced logout the user restarts from the splash screen rather than returning to
        // any screen of the ended session; without a context nothing can be started.
        viewContext?.let { this.navigateToSplash(viewContext = it) }
    }

    /**
     * Builds the menu activity intent that acts as the app's main screen, then adds an optional
     * screen-to-open and task-clearing flags.
     */
    override fun provideMainActivityIntent(
        viewContext: Context,
        loggedInUserHasCurrentBookings: Boolean?,
        screenToOpen: ScreenToOpen?,
        selectedMenuItemId: Int?,
    ): Intent {
        val intent = ElizaMenuActivity.getCallingIntent(
            context = viewContext,
            loggedInUserHasCurrentBookings = loggedInUserHasCurrentBookings,
            selectedMenuItemId = selectedMenuItemId,
        )
        // With a null screen-to-open no extra is added, and the menu opens on the item given by
        // selectedMenuItemId or its own default.
        if (screenToOpen != null) ScreenToOpenUtils.putScreenToOpen(intent, screenToOpen)
        // The flags that getCallingIntent already set are passed to getClearTaskIntentFlags, and
        // its result replaces the intent's flags.
        intent.flags = getClearTaskIntentFlags(intent.flags)
        return intent
    }

    /**
     * Preferences are not read, and a null menu item id leaves the choice of starting tab to the
     * main activity.
     */
    override fun navigateToNextScreenFromSplash(
        viewContext: Context,
        myPortalPreferences: MyPortalPreferences,
        loggedInUserHasCurrentBookings: Boolean,
        splashScreenToOpen: ScreenToOpen?,
    ) {
        this.navigateToMainActivity(
            viewContext = viewContext,
            loggedInUserHasCurrentBookings = loggedInUserHasCurrentBookings,
            screenToOpen = splashScreenToOpen,
            selectedMenuItemId = null,
        )
    }

    override fun navigateToLoginFromSplash(
        viewContext: Context,
        myPortalPreferences: MyPortalPreferences,
        splashScreenToOpen: ScreenToOpen?,
    ) {
        // Login is not a separate activity here; it opens inside the main activity through a
        // screen-to-open with the my bookings menu item selected.
        val toOpen = MyPortalScreenToOpenBuilder("SCREEN_LOGIN").build()
        // No user is logged in at this point, so the flag is false, and the splash's own
        // screen-to-open is replaced by the login one.
        this.navigateToMainActivity(
            viewContext = viewContext,
            loggedInUserHasCurrentBookings = false,
            screenToOpen = toOpen,
            selectedMenuItemId = MenuActivity.MENU_ITEM_MY_BOOKINGS,
        )
    }

    override fun navigateToResetPasswordFromSplash(
        viewContext: Context,
        myPortalPreferences: MyPortalPreferences,
        token: String,
        splashScreenToOpen: ScreenToOpen?,
    ) {
        // The reset token travels inside the screen-to-open, so the screen that opens from the
        // menu can read it.
        val toOpen =
            MyPortalScreenToOpenBuilder("SCREEN_RESET_PASSWORD")
                .putExtraToken(token).build()
        val callingIntent = provideLoginIntent(viewContext = viewContext)
        ScreenToOpenUtils.putScreenToOpen(callingIntent, toOpen)
        // The same screen-to-open is handed to the main activity with the my bookings item
        // selected, so password reset opens inside the menu activity in the same way as login.
        this.navigateToMainActivity(
            viewContext = viewContext,
            loggedInUserHasCurrentBookings = false,
            screenToOpen = toOpen,
            selectedMenuItemId = MenuActivity.MENU_ITEM_MY_BOOKINGS,
        )
    }

    /**
     * The packages module gets the quick search fragment as its search screen.
     */
    override fun externalProvideSearchFragment() = provideQuickSearchFragment()

    override fun externalNavigateToPaymentMethodsForResult(
        fragmentOrigin: Fragment,
        resultLauncher: ActivityResultLauncher<Intent>,
        publicationCode: String,
        bookingNumber: Long,
        extraPaymentResultKey: String?,
    ) {
        // The caller's result key is passed on as extraPaymentSuccessfulResult. A null key is
        // passed on unchanged.
        navigateToPaymentMethodsForResult(
            fragmentOrigin = fragmentOrigin,
            resultLauncher = resultLauncher,
            publicationCode = publicationCode,
            bookingNumber = bookingNumber,
            extraPaymentSuccessfulResult = extraPaymentResultKey,
        )
    }
}
