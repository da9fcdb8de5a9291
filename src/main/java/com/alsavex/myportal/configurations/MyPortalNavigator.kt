/*
 * Centralizes screen navigation for the portal app. Most navigate methods build an Intent through
 * the target activity's getCallingIntent and either start it from the given Context or hand it to
 * an ActivityResultLauncher. The provide methods return intents or fragments for callers to use
 * themselves. Most members are open, and the splash, search and payment entries are abstract, so
 * an app-specific subclass can replace any destination or intent. The autoOpen methods act as a
 * staged deep-link dispatcher: a ScreenToOpen read through MyPortalScreenToOpenUtils is routed
 * from the menu to the booking overview, login or booking help, and the navigate methods they call
 * attach the same ScreenToOpen to the next intent so the request travels one stage further. The
 * class declares no fields, so every call works only from its arguments.
 */
package com.alsavex.myportal.configurations

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import com.alsavex.myportal.R
import com.alsavex.myportal.common.MyPortalPreferences
import com.alsavex.myportal.modules.about.presentation.activities.AboutLicensesActivity
import com.alsavex.myportal.modules.about.presentation.fragments.AboutFragment
import com.alsavex.myportal.modules.articles.presentation.fragments.ArticlesListFragment
import com.alsavex.myportal.modules.bookings.configurations.BookingsConfigurations
import com.alsavex.myportal.modules.bookings.configurations.BookingsConfigurationsAdapter
import com.alsavex.myportal.modules.bookings.domain.entities.AccommodationReview
import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.modules.bookings.presentation.activities.AccommodationDetailActivity
import com.alsavex.myportal.modules.bookings.presentation.activities.AccommodationReviewDetailActivity
import com.alsavex.myportal.modules.bookings.presentation.activities.AccommodationReviewsListActivity
import com.alsavex.myportal.modules.bookings.presentation.activities.AllFacilitiesActivity
import com.alsavex.myportal.modules.bookings.presentation.activities.BookingDocumentsActivity
import com.alsavex.myportal.modules.bookings.presentation.activities.BookingInfoActivity
import com.alsavex.myportal.modules.bookings.presentation.activities.BookingOverviewActivity
import com.alsavex.myportal.modules.bookings.presentation.activities.BookingPriceOverviewActivity
import com.alsavex.myportal.modules.bookings.presentation.activities.BookingTimelineActivity
import com.alsavex.myportal.modules.bookings.presentation.activities.DestinationInfoActivity
import com.alsavex.myportal.modules.bookings.presentation.activities.ExcursionsActivity
import com.alsavex.myportal.modules.bookings.presentation.activities.ParticipantInfoActivity
import com.alsavex.myportal.modules.bookings.presentation.activities.SkiMaterialActivity
import com.alsavex.myportal.modules.bookings.presentation.activities.TravelInfoActivity
import com.alsavex.myportal.modules.bookings.presentation.activities.WelcomeVideoDetailActivity
import com.alsavex.myportal.modules.bookings.presentation.fragments.BookingListLoadingFragment
import com.alsavex.myportal.modules.bookings.presentation.fragments.BookingOverviewFragment
import com.alsavex.myportal.modules.bookings.presentation.fragments.BookingsListFragment
import com.alsavex.myportal.modules.healthandsafety.presentation.activities.HealthAndSafetyActivity
import com.alsavex.myportal.modules.healthandsafety.presentation.activities.HealthAndSafetyDoctorDisclaimerActivity
import com.alsavex.myportal.modules.healthandsafety.presentation.fragments.HealthAndSafetyFragment
import com.alsavex.myportal.modules.help.presentation.activities.BookingDetailHelpActivity
import com.alsavex.myportal.modules.help.presentation.activities.ContactInfoActivity
import com.alsavex.myportal.modules.help.presentation.activities.FaqListActivity
import com.alsavex.myportal.modules.help.presentation.activities.FaqQuestionDetailActivity
import com.alsavex.myportal.modules.help.presentation.fragments.BookingDetailHelpFragment
import com.alsavex.myportal.modules.help.presentation.fragments.BookingListHelpFragment
import com.alsavex.myportal.modules.help.presentation.fragments.FaqListFragment
import com.alsavex.myportal.modules.hotspots.domain.entities.Filter
import com.alsavex.myportal.modules.hotspots.domain.entities.Hotspot
import com.alsavex.myportal.modules.hotspots.presentation.activities.HotspotsFilterActivity
import com.alsavex.myportal.modules.hotspots.presentation.activities.HotspotsMapActivity
import com.alsavex.myportal.modules.login.presentation.activities.ForgotPasswordActivity
import com.alsavex.myportal.modules.login.presentation.activities.LoginActivity
import com.alsavex.myportal.modules.login.presentation.activities.ResetPasswordActivity
import com.alsavex.myportal.modules.login.presentation.activities.SignUpActivity
import com.alsavex.myportal.modules.login.presentation.fragments.LoginRequiredFragment
import com.alsavex.myportal.modules.menu.presentation.activities.MenuActivity
import com.alsavex.myportal.modules.selfservices.presentation.activities.SelfServiceAncillariesActivity
import com.alsavex.myportal.modules.selfservices.presentation.activities.SelfServiceAncillaryOptionsActivity
import com.alsavex.myportal.modules.slopemaps.presentation.activities.SlopeMapDetailActivity
import com.alsavex.myportal.modules.splash.presentation.activities.SplashActivity
import com.alsavex.myportal.modules.users.presentation.activities.UserBenefitActivity
import com.alsavex.myportal.modules.vouchers.domain.entities.Voucher
import com.alsavex.myportal.modules.vouchers.presentation.activities.AvailableVouchersActivity
import com.alsavex.myportal.modules.vouchers.presentation.activities.BookingVoucherActivity
import com.alsavex.myportal.modules.vouchers.presentation.activities.RedeemVoucherActivity
import com.alsavex.myportal.modules.weather.presentation.activities.WeatherSummerDetailActivity
import com.alsavex.myportal.modules.weather.presentation.activities.WeatherWinterDetailActivity
import com.alsavex.myportal.screentoopen.MyPortalScreenToOpenUtils
import com.welriria.core.presentation.classes.ScreenToOpen
import com.welriria.core.utils.ScreenToOpenUtils
import com.welriria.uicommon.internal.webview.activities.WebviewActivity
import com.welriria.uicommon.mds.components.imagegallery.MDSImageGalleryActivity
import java.util.Date

/**
 * Abstract so that a subclass must supply the splash routing, the search fragment and the payment
 * methods screen; every other member has a default that a subclass may override.
 */
abstract class MyPortalNavigator {

    /**
     * Left to the subclass. splashScreenToOpen defaults to null, so callers with no pending
     * request may omit it.
     */
    abstract fun navigateToLoginFromSplash(
        viewContext: Context,
        myPortalPreferences: MyPortalPreferences,
        splashScreenToOpen: ScreenToOpen? = null
    )

    /**
     * Receives the token taken from a reset-password request; the subclass decides how it reaches
     * ResetPasswordActivity.
     */
    abstract fun navigateToResetPasswordFromSplash(
        viewContext: Context,
        myPortalPreferences: MyPortalPreferences,
        token: String,
        splashScreenToOpen: ScreenToOpen? = null
    )

    /**
     * loggedInUserHasCurrentBookings lets the subclass pick the destination after splash; the same
     * flag is accepted by provideMainActivityIntent and navigateToMainActivity.
     */
    abstract fun navigateToNextScreenFromSplash(
        viewContext: Context,
        myPortalPreferences: MyPortalPreferences,
        loggedInUserHasCurrentBookings: Boolean,
        splashScreenToOpen: ScreenToOpen? = null
    )

    /**
     * First dispatch stage, for a ScreenToOpen handled from the menu. Booking-scoped screens go
     * either through the booking overview or straight to their detail via
     * autoOpenFromBookingOverview. In-app browser requests open a web view, and login and
     * reset-password requests open login carrying the request. A null screenToOpen, or one
     * matching none of these checks, does nothing.
     */
    open fun autoOpenFromMenu(context: Context, screenToOpen: ScreenToOpen?) {
        if (screenToOpen != null) {
            // These nine kinds all need a booking context. Apart from the booking overview itself,
            // they are exactly the eight kinds handled by autoOpenFromBookingOverview.
            if (MyPortalScreenToOpenUtils.isBookingOverviewScreen(screenToOpen) ||
                MyPortalScreenToOpenUtils.isDestinationScreen(screenToOpen) ||
                MyPortalScreenToOpenUtils.isWeatherScreen(screenToOpen) ||
                MyPortalScreenToOpenUtils.isDocumentsScreen(screenToOpen) ||
                MyPortalScreenToOpenUtils.isAncillariesScreen(screenToOpen) ||
                MyPortalScreenToOpenUtils.isAccommodationInfoScreen(screenToOpen) ||
                MyPortalScreenToOpenUtils.isFlightInfoScreen(screenToOpen) ||
                MyPortalScreenToOpenUtils.isFAQQuestionDetailScreen(screenToOpen) ||
                MyPortalScreenToOpenUtils.isWelcomeVideoDetailScreen(screenToOpen)
            ) {
                // Only an explicit true opens the overview first; null or false fall through to
                // the direct route in the else branch.
                val openBookingOverviewScreen =
                    MyPortalScreenToOpenUtils.getExtraOpenBookingOverviewScreen(screenToOpen)
                val bookingNumber = MyPortalScreenToOpenUtils.getExtraBookingNumber(screenToOpen)
                val publicationCode = MyPortalScreenToOpenUtils.getExtraPublicationCode(screenToOpen)
                if (openBookingOverviewScreen == true) {
                    // The overview needs a booking number, a publication code and a booking date.
                    // If any of them is missing, nothing opens and the direct detail route is not
                    // tried either. For example, the flag set to true with no booking date leaves
                    // the user where they are.
                    if (bookingNumber != null && publicationCode != null &&
                        MyPortalScreenToOpenUtils.getExtraBookingNumber(screenToOpen) != null &&
                        MyPortalScreenToOpenUtils.getExtraBookingDate(screenToOpen) != null
                    ) {
                        // The whole screenToOpen is forwarded, so the overview intent still
                        // carries the detail request that autoOpenFromBookingOverview can resolve.
                        navigateToBookingOverview(
                            context,
                            bookingNumber,
                            MyPortalScreenToOpenUtils.getExtraBookingDate(screenToOpen),
                            MyPortalScreenToOpenUtils.getExtraAccommodationName(screenToOpen),
                            publicationCode,
                            screenToOpen
                        )
                    }
                } else {
                    // Skips the overview. For example, a weather request with the flag false goes
                    // through autoOpenFromBookingOverview straight to navigateToWeatherDetail.
                    autoOpenFromBookingOverview(context, screenToOpen)
                }
            } else if (MyPortalScreenToOpenUtils.isInAppBrowserScreen(screenToOpen)) {
                // A missing link URL opens nothing. An invalid or non-web URL is also dropped,
                // because provideInAppBrowser then returns null and navigateToInAppBrowser starts
                // no activity.
                MyPortalScreenToOpenUtils.getExtraLinkUrl(screenToOpen)?.let { linkUrl ->
                    navigateToInAppBrowser(context, linkUrl)
                }
            } else if (MyPortalScreenToOpenUtils.isLoginScreen(screenToOpen) || MyPortalScreenToOpenUtils.isResetPasswordScreen(screenToOpen)) {
                // Reset-password requests also land on login first. The request rides on the login
                // intent, and autoOpenFromLogin is the method that turns it into the
                // reset-password screen.
                navigateToLogin(context, screenToOpen)
            }
        }
    }

    /**
     * Second stage: maps a booking-scoped ScreenToOpen to its detail screen. Every branch needs
     * both a booking number and a publication code from the extras and silently does nothing
     * otherwise. The booking-overview kind has no branch here, so it is ignored.
     */
    open fun autoOpenFromBookingOverview(context: Context, screenToOpen: ScreenToOpen?) {
        if (screenToOpen != null) {
            val bookingNumber = MyPortalScreenToOpenUtils.getExtraBookingNumber(screenToOpen)
            val publicationCode = MyPortalScreenToOpenUtils.getExtraPublicationCode(screenToOpen)
            if (MyPortalScreenToOpenUtils.isDestinationScreen(screenToOpen)) {
                if (bookingNumber != null && publicationCode != null) {
                    navigateToDestinationInfo(context, bookingNumber, publicationCode)
                }
            } else if (MyPortalScreenToOpenUtils.isWeatherScreen(screenToOpen)) {
                if (bookingNumber != null && publicationCode != null) {
                    navigateToWeatherDetail(context, bookingNumber, publicationCode)
                }
            } else if (MyPortalScreenToOpenUtils.isDocumentsScreen(screenToOpen)) {
                if (bookingNumber != null && publicationCode != null) {
                    // Documents receive the screenToOpen too, so the request stays attached to the
                    // documents intent.
                    navigateToBookingDocuments(context, bookingNumber, screenToOpen, publicationCode)
                }
            } else if (MyPortalScreenToOpenUtils.isAncillariesScreen(screenToOpen)) {
                if (bookingNumber != null && publicationCode != null) {
                    // The publication code comes before the booking number here, matching this
                    // method's own signature rather than the order used by the neighbouring calls.
                    navigateToSelfServiceAncillaries(context, publicationCode, bookingNumber)
                }
            } else if (MyPortalScreenToOpenUtils.isFAQQuestionDetailScreen(screenToOpen)) {
                if (bookingNumber != null && publicationCode != null) {
                    // FAQ question requests open booking help carrying the request;
                    // autoOpenFromBookingDetailHelp is the next stage and opens the FAQ list.
                    navigateToHelp(context, bookingNumber, screenToOpen, publicationCode)
                }
            } else if (MyPortalScreenToOpenUtils.isAccommodationInfoScreen(screenToOpen)) {
                if (bookingNumber != null && publicationCode != null) {
                    navigateToAccommodationDetail(context, bookingNumber, publicationCode)
                }
            } else if (MyPortalScreenToOpenUtils.isFlightInfoScreen(screenToOpen)) {
                if (bookingNumber != null && publicationCode != null) {
                    // TravelInfoActivity takes only the booking number and a transport, and this
                    // route always picks FLIGHT.
                    navigateToTravelInfo(context, bookingNumber, Booking.Transport.FLIGHT)
                }
            } else if (MyPortalScreenToOpenUtils.isWelcomeVideoDetailScreen(screenToOpen)) {
                // City, region and country ids are optional and passed on as they are, possibly
                // null. Only the booking number and publication code gate the navigation.
                val regionId = MyPortalScreenToOpenUtils.getExtraRegionId(screenToOpen)
                val cityId = MyPortalScreenToOpenUtils.getExtraCityId(screenToOpen)
                val countryId = MyPortalScreenToOpenUtils.getExtraCountryId(screenToOpen)
                if (bookingNumber != null && publicationCode != null) {
                    navigateToWelcomeVideoDetail(context, bookingNumber, publicationCode, cityId, regionId, countryId)
                }
            }
        }
    }

    /**
     * Login-stage dispatch. Only reset-password requests are handled, and only when a token extra
     * is present; every other kind, or a null screenToOpen, is ignored.
     */
    open fun autoOpenFromLogin(context: Context, screenToOpen: ScreenToOpen?) {
        screenToOpen?.let {
            if (MyPortalScreenToOpenUtils.isResetPasswordScreen(screenToOpen)) {
                val token: String? = MyPortalScreenToOpenUtils.getExtraToken(screenToOpen)
                if (token != null) {
                    navigateToResetPassword(context, token)
                }
            }
        }
    }

    /**
     * Help-stage dispatch. For a FAQ question request with a publication code, it opens the FAQ
     * list restricted to FAQs, with no title, parent or keyword, and passes the request on to that
     * list. Without a publication code nothing happens.
     */
    open fun autoOpenFromBookingDetailHelp(context: Context, screenToOpen: ScreenToOpen?) {
        screenToOpen?.let {
            if (MyPortalScreenToOpenUtils.isFAQQuestionDetailScreen(screenToOpen)) {
                val publicationCode = MyPortalScreenToOpenUtils.getExtraPublicationCode(screenToOpen)
                if (publicationCode != null) {
                    navigateToFaqList(
                        context,
                        title = null,
                        publicationCode = publicationCode,
                        parentId = null,
                        keyword = null,
                        showOnlyFaq = true,
                        screenToOpen = screenToOpen,
                    )
                }
            }
        }
    }

    /**
     * Default splash intent, used by navigateToSplash. It is open so a subclass can build a
     * different splash intent.
     */
    open fun provideSplashIntent(viewContext: Context): Intent {
        return SplashActivity.getCallingIntent(viewContext)
    }

    /**
     * Variant for launches from a notification: the notification id and the optional publication
     * code go to SplashActivity.getCallingIntent.
     */
    open fun provideSplashIntent(
        viewContext: Context,
        notificationId: String,
        notificationPublicationCode: String?
    ): Intent {
        return SplashActivity.getCallingIntent(
            viewContext,
            notificationId,
            notificationPublicationCode
        )
    }

    /**
     * Keeps the caller's existing flags and adds NEW_TASK and CLEAR_TASK. Together these finish
     * every activity of the existing task and start the target as the root of a fresh task, so
     * Back does not return to earlier screens. For example, flags 0 become NEW_TASK | CLEAR_TASK.
     */
    protected fun getClearTaskIntentFlags(flags: Int): Int {
        return flags or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    }

    /**
     * Restarts from splash with the back stack cleared. It calls provideSplashIntent, so an
     * override there also changes this route.
     */
    fun navigateToSplash(viewContext: Context, deepLinkUri: Uri? = null) {
        val intent = provideSplashIntent(viewContext).apply {
            flags = getClearTaskIntentFlags(flags)
            // With a deep link, the intent becomes an ACTION_VIEW carrying that URI as its data;
            // without one, the splash intent keeps whatever action it was built with.
            if (deepLinkUri != null) {
                action = Intent.ACTION_VIEW
                data = deepLinkUri
            }
        }
        viewContext.startActivity(intent)
    }

    /**
     * Builds the menu intent with clear-task flags, so the menu becomes the root of a new task.
     * The nullable arguments are only passed on, and screenToOpen is attached only when present.
     * That is the same request type that autoOpenFromMenu dispatches.
     */
    open fun provideMainActivityIntent(
        viewContext: Context,
        loggedInUserHasCurrentBookings: Boolean? = null,
        screenToOpen: ScreenToOpen? = null,
        selectedMenuItemId: Int? = null
    ): Intent {
        return MenuActivity.getCallingIntent(viewContext, loggedInUserHasCurrentBookings, selectedMenuItemId).apply {
            if (screenToOpen != null) {
                ScreenToOpenUtils.putScreenToOpen(this, screenToOpen)
            }
            // Set after MenuActivity.getCallingIntent runs, so any flags it chose are kept and
            // only the task flags are added.
            flags = getClearTaskIntentFlags(flags)
        }
    }

    @JvmOverloads
    open fun navigateToMainActivity(
        viewContext: Context,
        loggedInUserHasCurrentBookings: Boolean? = null,
        screenToOpen: ScreenToOpen? = null,
        selectedMenuItemId: Int? = null
    ) {
        val intent = provideMainActivityIntent(
            viewContext,
            loggedInUserHasCurrentBookings,
            screenToOpen,
            selectedMenuItemId
        )
        viewContext.startActivity(intent)
    }

    open fun provideLoginIntent(viewContext: Context): Intent {
        return LoginActivity.getCallingIntent(viewContext)
    }

    /**
     * Unlike splash and menu, login is started without clear-task flags, so it is pushed onto the
     * current task.
     */
    open fun navigateToLogin(viewContext: Context, screenToOpen: ScreenToOpen? = null) {
        val intent = provideLoginIntent(viewContext)
        if (screenToOpen != null) {
            ScreenToOpenUtils.putScreenToOpen(intent, screenToOpen)
        }
        viewContext.startActivity(intent)
    }

    open fun navigateToForgotPassword(viewContext: Context) {
        val intent = ForgotPasswordActivity.getCallingIntent(viewContext)
        viewContext.startActivity(intent)
    }

    /**
     * screenToOpen is optional here; when present, it is attached to the overview intent as the
     * follow-up request.
     */
    open fun navigateToBookingOverview(
        viewContext: Context,
        bookingNumber: Long,
        bookingDate: Date?,
        accommodationName: String?,
        publicationCode: String,
        screenToOpen: ScreenToOpen?
    ) {
        val intent = BookingOverviewActivity.getCallingIntent(
            viewContext,
            bookingNumber,
            bookingDate,
            accommodationName,
            publicationCode,
        )
        screenToOpen?.let { ScreenToOpenUtils.putScreenToOpen(intent, it) }
        viewContext.startActivity(intent)
    }

    open fun navigateToBookingInfo(viewContext: Context, bookingNumber: Long, publicationCode: String) {
        val intent = BookingInfoActivity.getCallingIntent(viewContext, bookingNumber, publicationCode)
        viewContext.startActivity(intent)
    }

    open fun navigateToHotspotsMap(
        viewContext: Context,
        bookingNumber: Long?,
        cityName: String?,
        hotspotSelected: Hotspot?,
        showUserLocation: Boolean?,
    ) {
        val intent = HotspotsMapActivity.getCallingIntent(
            viewContext,
            bookingNumber,
            cityName,
            hotspotSelected,
            showUserLocation,
        )
        viewContext.startActivity(intent)
    }

    open fun navigateToAccommodationDetail(
        viewContext: Context,
        bookingNumber: Long,
        publicationCode: String
    ) {
        val intent = AccommodationDetailActivity.getCallingIntent(viewContext, bookingNumber, publicationCode)
        viewContext.startActivity(intent)
    }

    open fun navigateToBookingExcursions(viewContext: Context, bookingNumber: Long, publicationCode: String) {
        val intent = ExcursionsActivity.getCallingIntent(viewContext, bookingNumber, publicationCode)
        viewContext.startActivity(intent)
    }

    /**
     * Every argument is nullable and forwarded without checks, so the review list receives
     * whatever subset of ids the caller has.
     */
    open fun navigateToAccommodationReviewList(
        viewContext: Context,
        publicationCode: String?,
        bookingNumber: Long?,
        accommodationId: Long?
    ) {
        val intent = AccommodationReviewsListActivity.getCallingIntent(
            viewContext,
            publicationCode,
            bookingNumber,
            accommodationId
        )
        viewContext.startActivity(intent)
    }

    open fun navigateToAccommodationReviewDetail(
        viewContext: Context,
        accommodationReview: AccommodationReview?,
        bookingNumber: Long?
    ) {
        val intent = AccommodationReviewDetailActivity.getCallingIntent(viewContext, accommodationReview, bookingNumber)
        viewContext.startActivity(intent)
    }

    open fun navigateToDestinationInfo(viewContext: Context, bookingNumber: Long, publicationCode: String) {
        val intent = DestinationInfoActivity.getCallingIntent(viewContext, bookingNumber, publicationCode)
        viewContext.startActivity(intent)
    }

    open fun navigateToAllFacilities(
        viewContext: Context,
        publicationCode: String?,
        accommodationId: Long?
    ) {
        val intent = AllFacilitiesActivity.getCallingIntent(viewContext, publicationCode, accommodationId)
        viewContext.startActivity(intent)
    }

    /**
     * publicationCode comes after the defaulted screenToOpen, so a Kotlin caller that skips
     * screenToOpen must pass publicationCode by name.
     */
    open fun navigateToHelp(viewContext: Context, bookingNumber: Long, screenToOpen: ScreenToOpen? = null, publicationCode: String) {
        val intent = BookingDetailHelpActivity.getCallingIntent(viewContext, bookingNumber, publicationCode)
        screenToOpen?.let { ScreenToOpenUtils.putScreenToOpen(intent, it) }
        viewContext.startActivity(intent)
    }

    open fun navigateToFaqQuestionDetail(viewContext: Context, question: String?, answer: String?) {
        val intent = FaqQuestionDetailActivity.getCallingIntent(viewContext, question, answer)
        viewContext.startActivity(intent)
    }

    open fun navigateToFaqList(
        viewContext: Context,
        title: String?,
        publicationCode: String,
        parentId: Long?,
        keyword: String?,
        showOnlyFaq: Boolean,
        screenToOpen: ScreenToOpen? = null,
    ) {
        // screenToOpen is passed to FaqListActivity.getCallingIntent and also attached with
        // putScreenToOpen afterwards, so the same request reaches the intent by both paths.
        val intent = FaqListActivity.getCallingIntent(
            viewContext,
            title,
            publicationCode,
            parentId,
            keyword,
            showOnlyFaq,
            screenToOpen
        )
        screenToOpen?.let { ScreenToOpenUtils.putScreenToOpen(intent, it) }
        viewContext.startActivity(intent)
    }

    /**
     * Fragment counterpart of navigateToFaqList for embedding the list in another screen; it takes
     * no title and no screenToOpen.
     */
    open fun provideFaqListFragment(
        publicationCode: String,
        parentId: Long?,
        keyword: String?,
        showOnlyFaq: Boolean
    ): FaqListFragment {
        return FaqListFragment.newInstance(publicationCode, parentId, keyword, showOnlyFaq)
    }

    open fun navigateToSlopeMap(viewContext: Context, bookingNumber: Long) {
        val intent = SlopeMapDetailActivity.getCallingIntent(viewContext, bookingNumber)
        viewContext.startActivity(intent)
    }

    /**
     * Single-image shortcut: wraps the URL in a one-element list, shows it at index 0 and passes
     * no titles.
     */
    open fun navigateToImageGallery(
        viewContext: Context,
        imageUrl: String
    ) {
        val activeImage = 0
        val imageUrlList = ArrayList<String>()
        imageUrlList.add(imageUrl)
        navigateToImageGallery(viewContext, activeImage, null, imageUrlList)
    }

    /**
     * The caller's list is copied into a new ArrayList before being forwarded, and no titles are
     * shown.
     */
    open fun navigateToImageGallery(
        viewContext: Context,
        activeImage: Int,
        imageUrlList: List<String>,
    ) {
        navigateToImageGallery(viewContext, activeImage, null, ArrayList(imageUrlList))
    }

    /**
     * activeImage is the starting index into images and is passed on unchecked. Titles, when
     * given, are copied into a new ArrayList; null stays null. The gallery title is fixed to
     * "Gallery".
     */
    open fun navigateToImageGallery(
        viewContext: Context,
        activeImage: Int,
        imageTitleList: List<String>?,
        images: List<String>
    ) {
        val imageMetadataList = imageTitleList?.let { ArrayList(it) }
        val intent = MDSImageGalleryActivity.getCallingIntent(
            viewContext,
            "Gallery",
            activeImage,
            imageMetadataList,
            ArrayList(images)
        )
        viewContext.startActivity(intent)
    }

    /**
     * These result-returning launches use the Fragment only for its context. requireContext()
     * throws IllegalStateException if the fragment is not attached, so call them while it is
     * added. Any result arrives in the callback registered with resultLauncher.
     */
    open fun navigateToVoucherDetailForResult(
        fragment: Fragment,
        resultLauncher: ActivityResultLauncher<Intent>,
        voucherCode: String,
        openWebSite: Boolean
    ) {
        resultLauncher.launch(BookingVoucherActivity.getCallingIntent(fragment.requireContext(), voucherCode, openWebSite))
    }

    /**
     * Same launch pattern as navigateToVoucherDetailForResult; the booking amount and icon URL go
     * to AvailableVouchersActivity unchanged.
     */
    open fun navigateToAvailableVouchersForResult(
        fragment: Fragment,
        resultLauncher: ActivityResultLauncher<Intent>,
        publicationCode: String,
        bookingNumber: Long,
        bookingAmount: Double,
        voucherIconUrl: String?
    ) {
        resultLauncher.launch(
            AvailableVouchersActivity.getCallingIntent(
                fragment.requireContext(),
                publicationCode,
                bookingNumber,
                bookingAmount,
                voucherIconUrl,
            )
        )
    }

    /**
     * Passes the chosen Voucher object together with the booking amount and launches for result
     * like the other voucher routes.
     */
    open fun navigateToRedeemVoucherForResult(
        fragment: Fragment,
        resultLauncher: ActivityResultLauncher<Intent>,
        publicationCode: String,
        bookingNumber: Long,
        bookingAmount: Double,
        voucher: Voucher,
    ) {
        resultLauncher.launch(
            RedeemVoucherActivity.getCallingIntent(
                fragment.requireContext(),
                publicationCode,
                bookingNumber,
                bookingAmount,
                voucher
            )
        )
    }

    /**
     * The provide fragment methods only create instances; attaching them is left to the caller.
     * Overriding one changes the fragment returned by every request made through this navigator.
     */
    open fun provideAboutFragment(): AboutFragment {
        return AboutFragment.newInstance()
    }

    open fun provideBookingsListLoadingFragment(): BookingListLoadingFragment {
        return BookingListLoadingFragment.newInstance()
    }

    /**
     * Both flags are passed to BookingsListFragment.newInstance as they stand.
     */
    open fun provideBookingsListFragment(
        voucherDetailOpenWebsite: Boolean,
        benefitOpenWebsite: Boolean
    ): BookingsListFragment {
        return BookingsListFragment.newInstance(
            voucherDetailOpenWebsite,
            benefitOpenWebsite
        )
    }

    /**
     * Unlike the overview activity route, the fragment takes no accommodation name and no
     * screenToOpen.
     */
    open fun provideBookingOverviewFragment(
        bookingNumber: Long,
        bookingDate: Date?,
        publicationCode: String,
    ): BookingOverviewFragment {
        return BookingOverviewFragment.newInstance(
            bookingNumber = bookingNumber,
            bookingDate = bookingDate,
            publicationCode = publicationCode,
        )
    }

    open fun provideBookingListHelpFragment(): BookingListHelpFragment {
        return BookingListHelpFragment.newInstance()
    }

    open fun provideBookingDetailHelpFragment(
        bookingNumber: Long,
        publicationCode: String
    ): BookingDetailHelpFragment {
        return BookingDetailHelpFragment.newInstance(bookingNumber, publicationCode)
    }

    open fun navigateToAboutLibraries(viewContext: Context) {
        val intent = AboutLicensesActivity.getCallingIntent(viewContext)
        viewContext.startActivity(intent)
    }

    open fun navigateToWelcomeVideoDetail(
        viewContext: Context,
        bookingNumber: Long,
        publicationCode: String,
        cityId: Long?,
        regionId: Long?,
        countryId: Long?
    ) {
        val intent = WelcomeVideoDetailActivity.getCallingIntent(
            viewContext,
            bookingNumber,
            publicationCode,
            cityId,
            regionId,
            countryId
        )
        viewContext.startActivity(intent)
    }

    open fun navigateToTravelInfo(
        viewContext: Context,
        bookingNumber: Long,
        transport: Booking.Transport,
    ) {
        val intent = TravelInfoActivity.getCallingIntent(
            viewContext,
            bookingNumber,
            transport
        )
        viewContext.startActivity(intent)
    }

    /**
     * Chooses the weather screen from the publication's weather type. Only WINTER opens the winter
     * detail; any other value, or null, opens the summer detail.
     */
    open fun navigateToWeatherDetail(
        viewContext: Context,
        bookingNumber: Long,
        publicationCode: String
    ) {
        // A new BookingsConfigurations is built from the context on every call; the navigator
        // keeps no instance of it.
        val bookingsConfigurationsAdapter = BookingsConfigurations(viewContext)
        val weatherType = bookingsConfigurationsAdapter.getWeatherType(publicationCode)
        if (weatherType != null && weatherType == BookingsConfigurationsAdapter.WeatherType.WINTER) {
            navigateToWeatherWinterDetail(viewContext, bookingNumber)
        } else {
            navigateToWeatherSummerDetail(viewContext, bookingNumber)
        }
    }

    open fun navigateToWeatherWinterDetail(
        viewContext: Context,
        bookingNumber: Long,
    ) {
        val intent = WeatherWinterDetailActivity.getCallingIntent(
            viewContext,
            bookingNumber
        )
        viewContext.startActivity(intent)
    }

    open fun navigateToWeatherSummerDetail(
        viewContext: Context,
        bookingNumber: Long,
    ) {
        val intent = WeatherSummerDetailActivity.getCallingIntent(viewContext, bookingNumber)
        viewContext.startActivity(intent)
    }

    /**
     * The booking number and publication code may be null; allowPayment is passed to the price
     * overview as given.
     */
    open fun navigateToBookingPriceOverview(
        viewContext: Context,
        bookingNumber: Long?,
        publicationCode: String?,
        allowPayment: Boolean,
    ) {
        val intent = BookingPriceOverviewActivity.getCallingIntent(
            viewContext,
            bookingNumber,
            publicationCode,
            allowPayment,
        )
        viewContext.startActivity(intent)
    }

    open fun navigateToParticipantInfo(
        viewContext: Context,
        title: String?,
        bookingNumber: Long?,
        participantId: Long?
    ) {
        val intent = ParticipantInfoActivity.getCallingIntent(
            viewContext,
            title,
            bookingNumber,
            participantId
        )
        viewContext.startActivity(intent)
    }

    /**
     * Same parameter order as navigateToHelp: the publication code follows the defaulted
     * screenToOpen.
     */
    open fun navigateToBookingDocuments(viewContext: Context, bookingNumber: Long, screenToOpen: ScreenToOpen? = null, publicationCode: String) {
        val intent = BookingDocumentsActivity.getCallingIntent(viewContext, bookingNumber, publicationCode)
        screenToOpen?.let { ScreenToOpenUtils.putScreenToOpen(intent, it) }
        viewContext.startActivity(intent)
    }

    /**
     * Subclasses supply the search fragment; there is no default implementation here.
     */
    abstract fun externalProvideSearchFragment(): Fragment

    /**
     * The filter set is passed as an ArrayList together with the nullable city, publication and
     * booking ids. Any result comes back through resultLauncher.
     */
    open fun navigateToHotspotsFilterForResult(
        fragment: Fragment,
        resultLauncher: ActivityResultLauncher<Intent>,
        categoriesSet: ArrayList<Filter>,
        cityId: Long?,
        publicationCode: String?,
        bookingNumber: Long?,
    ) {
        resultLauncher.launch(
            HotspotsFilterActivity.getCallingIntent(
                fragment.requireContext(),
                categoriesSet,
                cityId,
                publicationCode,
                bookingNumber
            )
        )
    }

    /**
     * Builds the in-app browser intent only when the link parses as a URL according to URLUtil and
     * also uses the http or https scheme; any other link, including null or an empty string, yields null.
     */
    open fun provideInAppBrowser(viewContext: Context, link: String?): Intent? {
        val isValidurl = link != null && URLUtil.isValidUrl(link)
        // URLUtil accepts schemes other than http(s), so the extra scheme test is what limits
        // this to web links. The three trailing strings are passed through to WebviewActivity as
        // they stand.
        if (isValidurl && link != null && (URLUtil.isHttpUrl(link) || URLUtil.isHttpsUrl(link))) {
            return WebviewActivity.getCallingIntent(
                viewContext,
                link,
                "InAppBrowser",
                "InAppBrowserWebView",
                "InAppBrowserNative",
            )
        }
        return null
    }

    open fun navigateToInAppBrowser(viewContext: Context, link: String?): Boolean {
        // let returns the value of startActivity, which is Unit and never null, so the expression
        // is non-null exactly when an intent was built and started. For example, a null link gives
        // no intent and returns false, while a valid https link starts WebviewActivity and returns
        // true.
        val isValidUrl = provideInAppBrowser(viewContext, link)?.let {
            viewContext.startActivity(it)
        } != null

        return isValidUrl
    }

    /**
     * Left to subclasses. extraPaymentResultKey is nullable and is the same kind of key that
     * navigateToBookingTimeline forwards to the timeline.
     */
    abstract fun externalNavigateToPaymentMethodsForResult(
        fragmentOrigin: Fragment,
        resultLauncher: ActivityResultLauncher<Intent>,
        publicationCode: String,
        bookingNumber: Long,
        extraPaymentResultKey: String?,
    )

    /**
     * Launched for result using the fragment's context. All booking arguments and
     * extraPaymentResultKey may be null and are passed through as given.
     */
    open fun navigateToBookingTimeline(
        fragment: Fragment,
        bookingNumber: Long?,
        bookingDate: Date?,
        publicationCode: String?,
        resultLauncher: ActivityResultLauncher<Intent>,
        extraPaymentResultKey: String?,
    ) {
        resultLauncher.launch(
            BookingTimelineActivity.getCallingIntent(
                fragment.requireContext(),
                bookingNumber,
                bookingDate,
                publicationCode,
                extraPaymentResultKey,
            )
        )
    }

    open fun provideArticlesListFragment(
        publicationCode: String?
    ): ArticlesListFragment {
        return ArticlesListFragment.newInstance(publicationCode)
    }

    /**
     * The return type is Fragment rather than LoginRequiredFragment, so an override may return any
     * fragment; the same holds for provideHealthAndSafetyFragment.
     */
    open fun provideLoginRequiredFragment(): Fragment {
        return LoginRequiredFragment.newInstance()
    }

    open fun navigateToSignUpPassword(context: Context) {
        val intent = SignUpActivity.getCallingIntent(context)
        context.startActivity(intent)
    }

    /**
     * autoOpenFromLogin calls this once a reset-password token is found. The token is passed as it
     * is, without any format check here.
     */
    open fun navigateToResetPassword(viewContext: Context, token: String) {
        val intent = ResetPasswordActivity.getCallingIntent(viewContext, token)
        viewContext.startActivity(intent)
    }

    open fun navigateToHealthAndSafety(viewContext: Context) {
        val intent = HealthAndSafetyActivity.getCallingIntent(viewContext)
        viewContext.startActivity(intent)
    }

    open fun navigateToHealthAndSafetyDoctorDisclaimer(viewContext: Context) {
        val intent = HealthAndSafetyDoctorDisclaimerActivity.getCallingIntent(viewContext)
        viewContext.startActivity(intent)
    }

    open fun provideHealthAndSafetyFragment(): Fragment {
        return HealthAndSafetyFragment.newInstance()
    }

    /**
     * Takes a Fragment rather than a plain Context, so that the host activity is available for the
     * transition.
     */
    open fun navigateToSkiMaterial(
        fragmentOrigin: Fragment,
        publicationCode: String,
        bookingNumber: Long
    ) {
        val intent = SkiMaterialActivity.getCallingIntent(
            context = fragmentOrigin.requireContext(),
            publicationCode = publicationCode,
            bookingNumber = bookingNumber
        )
        fragmentOrigin.startActivity(intent)
        // overridePendingTransition must come right after startActivity to apply to this launch.
        // It uses activity_appear_from_bottom for the new screen and no_animation for the current
        // one. If the fragment has no activity, the screen still opens with the default
        // transition.
        fragmentOrigin.activity?.overridePendingTransition(
            R.anim.activity_appear_from_bottom,
            R.anim.no_animation
        )
    }

    open fun navigateToContactInfo(
        viewContext: Context,
        publicationCode: String,
        bookingNumber: Long?
    ) {
        val intent = ContactInfoActivity.getCallingIntent(viewContext, publicationCode, bookingNumber)
        viewContext.startActivity(intent)
    }

    /**
     * Named arguments keep the booking number and publication code matched, even though this
     * method's parameters list them in the opposite order.
     */
    open fun navigateToSelfServiceAncillaries(
        viewContext: Context,
        publicationCode: String,
        bookingNumber: Long
    ) {
        val intent = SelfServiceAncillariesActivity.getCallingIntent(
            context = viewContext,
            bookingNumber = bookingNumber,
            publicationCode = publicationCode
        )
        viewContext.startActivity(intent)
    }

    open fun navigateToSelfServiceAncillaryOptions(
        viewContext: Context,
        publicationCode: String,
        bookingNumber: Long,
        ancillaryGroupCode: String,
        ancillaryTitle: String?,
        termsAndConditionsAccepted: Boolean,
    ) {
        // Booking number and publication code are passed positionally in that order, the reverse
        // of this method's parameters. The remaining values are forwarded unchanged.
        val intent = SelfServiceAncillaryOptionsActivity.getCallingIntent(
            viewContext,
            bookingNumber,
            publicationCode,
            ancillaryGroupCode,
            ancillaryTitle,
            termsAndConditionsAccepted,
        )
        viewContext.startActivity(intent)
    }

    /**
     * Unlike the voucher routes, this takes a plain Context, but the intent is still launched
     * through resultLauncher, so any result reaches the launcher's registered callback.
     */
    open fun navigateToUserBenefitDetail(
        viewContext: Context,
        benefitId: String,
        openWebSite: Boolean,
        resultLauncher: ActivityResultLauncher<Intent>
    ) {
        val intent = UserBenefitActivity.getCallingIntent(viewContext, benefitId, openWebSite)
        resultLauncher.launch(intent)
    }
}
