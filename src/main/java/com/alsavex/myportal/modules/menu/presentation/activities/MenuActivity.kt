/*
 * Abstract side-menu screen that turns drawer selections into fragments supplied by MenuPresenter,
 * and sets the toolbar title or logo to match the selected item. The presenter reports back
 * through the MenuView callbacks: showContent rebuilds the country selector in the drawer footer,
 * loginSuccess either refreshes the menu in place or restarts the screen, and logoutSuccess always
 * restarts it. The newsletter subscription flow shows a request alert, a loader and a success
 * alert, each found by fragment tag. After recreation those alerts are reattached to their fields
 * by the same tags, so they are not shown twice. The one piece of state kept in the saved bundle
 * is whether the booking overview has been shown. Restarts go through the navigator with the same
 * extras that getCallingIntent writes.
 */
package com.alsavex.myportal.modules.menu.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.alsavex.myportal.R
import com.alsavex.myportal.configurations.MyPortalConfig
import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.modules.bookings.presentation.fragments.BookingListLoadingFragment
import com.alsavex.myportal.modules.bookings.presentation.fragments.BookingOverviewFragment
import com.alsavex.myportal.modules.bookings.presentation.fragments.BookingsListFragment
import com.alsavex.myportal.modules.feedback.FeedbackManager
import com.alsavex.myportal.modules.healthandsafety.configurations.HealthAndSafetyConfigurations
import com.alsavex.myportal.modules.healthandsafety.presentation.fragments.HealthAndSafetyDoctorDisclaimerAlert
import com.alsavex.myportal.modules.healthandsafety.presentation.fragments.HealthAndSafetyFragment
import com.alsavex.myportal.modules.login.presentation.adapters.CatalogsRecyclerViewAdapter
import com.alsavex.myportal.modules.login.presentation.decorators.CountrySelectorDecorator
import com.alsavex.myportal.modules.menu.configurations.MenuConfigurations
import com.alsavex.myportal.modules.menu.presentation.configurations.MenuConfig
import com.alsavex.myportal.modules.menu.presentation.presenters.MenuPresenter
import com.alsavex.myportal.modules.menu.presentation.views.MenuView
import com.alsavex.myportal.modules.newsletters.configurations.NewslettersConfigurations
import com.alsavex.myportal.modules.users.domain.entities.Benefit
import com.alsavex.myportal.modules.vouchers.domain.entities.Voucher
import com.alsavex.myportal.modules.vouchers.presentation.components.SuccessErrorAlert
import com.alsavex.myportal.screentoopen.MyPortalScreenToOpenUtils
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.domain.usecase.UseCaseFactory
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.extensions.getBooleanOrNull
import com.welriria.core.extensions.getIntOrNull
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.utils.ScreenToOpenUtils
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.uicommon.internal.RateReminder
import com.welriria.uicommon.mds.components.MDSAlert
import com.welriria.uicommon.mds.components.MDSFloatingLoader
import com.welriria.uicommon.mds.components.bottomsheet.MDSBottomSheetList
import com.welriria.uicommon.mds.components.sidemenu.SideMenuItem
import com.welriria.uicommon.mds.components.sidemenu.SideMenuMvpActivity

import java.util.concurrent.atomic.AtomicBoolean

import org.kodein.di.generic.instance

/**
 * Subclasses supply the two website flags passed to the bookings list and decide whether My
 * bookings shows a toolbar logo. Alert, booking-list, booking-overview and doctor-disclaimer
 * callbacks all arrive on this activity.
 */
@Suppress("MemberVisibilityCanBePrivate")
abstract class MenuActivity : SideMenuMvpActivity<MenuPresenter, MenuView>(),
    MenuView,
    MDSAlert.AlertListener,
    BookingListLoadingFragment.OnBookingListLoadingLoadListener,
    BookingOverviewFragment.OnBookingOverviewListener,
    BookingsListFragment.BookingsListListener,
    HealthAndSafetyDoctorDisclaimerAlert.OnDoctorDisclaimerDialogListener {

    /**
     * Passed with benefitOpenWebsite to presenter.provideBookingListFragment each time the My
     * bookings fragment is built.
     */
    abstract val voucherDetailOpenWebsite: Boolean
    abstract val benefitOpenWebsite: Boolean

    /**
     * Read only when My bookings is selected and the booking overview is not being shown: true
     * shows the logo, false shows the My bookings title.
     */
    protected abstract fun showToolbarLogoInMyBookings(): Boolean

    /**
     * Resolved from the DI container by tag and handed to the presenter, which performs the
     * logout.
     */
    private val logoutUseCaseFactory by instance<UseCaseFactory>(tag = "DI_LOGIN_MODULE_LOGOUT_USE_CASE_FACTORY")

    open val menuConfig by instance<MenuConfig>(tag = "DI_MENU_MODULE_MENU_CONFIG")

    /**
     * Built on first access rather than at construction, so the activity passed in is already past
     * construction when it is used.
     */
    protected val menuConfigurations: MenuConfigurations by lazy { MenuConfigurations(this) }
    protected val userCatalog by instance<UserCatalog>(tag = "DI_CONFIGURATIONS_USER_CATALOG")
    /**
     * Lazy because applicationContext is read inside it, so the config is created only on first
     * use.
     */
    protected val myPortalConfig by lazy { MyPortalConfig(applicationContext) }
    protected val healthAndSafetyConfigurations: HealthAndSafetyConfigurations by lazy { HealthAndSafetyConfigurations(this) }

    /**
     * Both are set in initControls, which onCreate runs before any presenter callback can reach
     * updateCountrySelector. Writing languageText earlier would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var footerView: View
    private lateinit var languageText: CustomFontTextView

    /**
     * Stays null until the first showContent call builds the country bottom sheet; until then
     * actionChangeCountry shows nothing.
     */
    private var dialog: MDSBottomSheetList? = null
    private var adapter: CatalogsRecyclerViewAdapter? = null

    /**
     * These references are set when each alert is first shown and are reattached by tag in
     * restoreOneTimeDialogs. The show methods use them to avoid adding a second copy.
     */
    private var newsletterSubscriptionRequestDialog: MDSAlert? = null
    private var newsletterSubscriptionLoadingDialog: MDSFloatingLoader? = null
    private var newsletterSubscriptionSuccessDialog: SuccessErrorAlert? = null
    /**
     * Becomes true the first time the booking overview reports content and is never reset here. It
     * is written to the saved state and read back on recreation. It decides between an animated
     * and a plain title, and whether My bookings shows the package name.
     */
    private var bookingOverviewVisible: AtomicBoolean = AtomicBoolean(false)

    /**
     * Takes the first publication code that getPublicationCodesFiltered returns for the current
     * contact domain with the newsletter enabled flag. If none is returned, it falls back to the
     * catalog's current publication code. The presenter receives this value when it is built.
     */
    protected val newslettersPublicationCode: String by lazy {
        val newslettersConfigurations = NewslettersConfigurations(this)
        val userContactPublicationCode: String =
            newslettersConfigurations.getPublicationCodesFiltered(
                userCatalog.currentContactDomain,
                newslettersConfigurations::getEnabled
            ) { it }.firstOrNull() ?: userCatalog.currentPublicationCode
        userContactPublicationCode
    }

    /**
     * Uses the same first-match-or-fallback rule as the newsletter code, but filters on the
     * emergency FAQ flag. Keyword, title and enabled are then all read for the chosen code. When
     * no code passes the filter, enabled is the fallback code's own flag, so the Emergency item
     * still appears only if that code has it set.
     */
    protected val emergencyMenuItemValues: EmergencyMenuItemValues by lazy {
        val emergencyPublicationCode = menuConfigurations.getPublicationCodesFiltered(
            userCatalog.currentContactDomain,
            menuConfigurations::getMenuEmergencyFaqEnabled
        ) { it }.firstOrNull() ?: userCatalog.currentPublicationCode
        EmergencyMenuItemValues(
            emergencyPublicationCode,
            menuConfigurations.getMenuEmergencyFaqKeyword(emergencyPublicationCode),
            menuConfigurations.getMenuEmergencyTitle(emergencyPublicationCode),
            menuConfigurations.getMenuEmergencyFaqEnabled(emergencyPublicationCode)
        )
    }

    /**
     * One decorator instance serves both the footer's country label and every bottom-sheet adapter
     * built in initBottomSheetDialog.
     */
    private var countrySelectorDecorator: CountrySelectorDecorator = CountrySelectorDecorator()

    // region activity methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SundioAnalytics.trackScreenVisited(this, SCREEN_NAME)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        // The screen to open and the extras item are read before anything is shown, because they
        // decide which item is selected at the end of onCreate.
        val screenToOpen = ScreenToOpenUtils.retrieveScreenToOpen(intent)
        val retrieveSelectedMenuItemIdFromExtras = retrieveSelectedMenuItemIdFromExtras()
        // A blog screen always selects Articles and ignores the extras item. Any other screen
        // first lets the navigator auto-open from the menu and then uses the extras item. Example:
        // extras item 2 with a non-blog screen selects Help.
        var menuItemId =
            if (MyPortalScreenToOpenUtils.isBlogScreen(screenToOpen)) {
                MENU_ITEM_ARTICLES
            } else {
                myPortalConfig.myPortalNavigator.autoOpenFromMenu(this, screenToOpen)
                retrieveSelectedMenuItemIdFromExtras
            }
        // Must run before the presenter can call showContent, which writes the footer's
        // languageText.
        initControls()
        // A null bundle means a fresh start, so the rate reminder runs only then; a rotation or
        // other recreation restores the dialogs instead.
        if (savedInstanceState == null) {
            initOneTimeDialogs()
        } else {
            restoreOneTimeDialogs(savedInstanceState)
        }
        // When there is neither an extras item nor a blog screen, onCreate selects nothing itself.
        if (menuItemId != null) {
            onDrawerMenuItemSelected(menuItemId)
        }
    }

    private fun initControls() {
        // The footer is inflated even for authenticated users, so languageText always exists, but
        // it is attached to the drawer only when nobody is logged in. Tapping it closes the drawer
        // and opens the country sheet.
        footerView =
            layoutInflater.inflate(R.layout.partial_left_menu_footer, null)
        footerView.setOnClickListener { actionChangeCountry() }
        languageText = footerView.findViewById(R.id.languageText)
        if (!presenter.isUserAuthenticated()) {
            sideMenu.addFooterView(footerView)
        }
        val headerView =
            layoutInflater.inflate(R.layout.partial_left_menu_header, null)
        // Unlike the footer, the header is attached whatever the authentication state.
        sideMenu.addHeaderView(headerView)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The overview flag is the only value this activity adds to the saved state;
        // restoreOneTimeDialogs reads it with a default of false.
        outState.putBoolean(BUNDLE_BOOKING_OVERVIEW_VISIBLE, bookingOverviewVisible.get())
        super.onSaveInstanceState(outState)
    }

    override fun providePresenter(): MenuPresenter {

        // Reading newslettersPublicationCode here runs its lazy initialiser, which resolves
        // userCatalog. The articles flag also controls whether the presenter loads unread article
        // counts.
        return MenuPresenter(
            context = myPortalConfig.appContext,
            myPortalNavigator = myPortalConfig.myPortalNavigator,
            loadNonReadArticles = menuConfig.isArticlesSectionAvailable(),
            logoutUseCaseFactory = logoutUseCaseFactory,
            newslettersPublicationCode = newslettersPublicationCode,
            dispatchers = DefaultDispatcherProvider
        )
    }

    /**
     * Clicks are routed first by dialog tag, then by button id. Ids are unique across the dialogs,
     * so a mistaken branch cannot fire. Feedback cancel (3), the logout alert button (8) and any
     * unknown tag have no branch, so the alert closes and nothing else happens here. Example: tag
     * dialogFeedback with id 2 sends the holidays feedback email.
     */
    override fun onAlertButtonClick(tag: String?, buttonId: Int) {
        when (tag) {
            TAG_DIALOG_NEWSLETTER_SUBSCRIPTION_REQUEST -> {
                when (buttonId) {
                    TAG_DIALOG_NEWSLETTER_SUBSCRIPTION_REQUEST_ACCEPT -> presenter.onNewsletterSubscriptionRequestAccepted()
                    TAG_DIALOG_NEWSLETTER_SUBSCRIPTION_REQUEST_LATER -> presenter.onNewsletterSubscriptionRequestLater()
                    TAG_DIALOG_NEWSLETTER_SUBSCRIPTION_REQUEST_IGNORE -> presenter.onNewsletterSubscriptionRequestIgnore()
                }
            }
            TAG_DIALOG_NEWSLETTER_SUBSCRIPTION_SUCCESS -> {
                when (buttonId) {
                    TAG_DIALOG_NEWSLETTER_SUBSCRIPTION_SUCCESS_ACCEPT -> presenter.onNewsletterSubscriptionSuccessDismissed()
                }
            }
            TAG_DIALOG_FEEDBACK -> {
                when (buttonId) {
                    TAG_DIALOG_FEEDBACK_APP -> feedbackAppAction()
                    TAG_DIALOG_FEEDBACK_HOLIDAYS -> feedbackHolidaysAction()
                }
            }
        }
    }

    /**
     * A null map becomes empty, so the sheet is rebuilt with no catalogs rather than failing. The
     * label uses the presenter's selected contact domain.
     */
    override fun showContent(value: Map<String, String>?) {
        updateCountrySelector(this, value.orEmpty(), presenter.selectedContactDomain)
    }

    override fun showContentUpdated(value: Map<String, String>?) {
        // Do nothing
    }

    override fun showLoading() {
        // Do nothing
    }

    override fun showError(message: String) {
        // Do nothing
    }

    override fun showTapToRefreshError(message: String) {
        // Do nothing
    }
    
    /**
     * Reached after a login done from inside the menu; see restartAfterLoginSuccessful for how it
     * chooses between refreshing and restarting.
     */
    override fun loginSuccess() {
        restartAfterLoginSuccessful()
    }

    /**
     * A logout always rebuilds the whole screen, because restartMenu starts a new activity and
     * finishes this one.
     */
    override fun logoutSuccess() {
        restartMenu()
    }

    override fun showLogoutError() {
        // There is no TAG_DIALOG_LOGOUT branch in onAlertButtonClick, so the Got it button only
        // closes this alert.
        MDSAlert.show(
            tag = TAG_DIALOG_LOGOUT,
            fragmentManager = supportFragmentManager,
            configuration = MDSAlert.AlertConfig(
                title = applicationContext.getString(R.string.generic_dialog_error_title),
                message = applicationContext.getString(R.string.generic_dialog_error_message),
                buttonConfigs = listOf(MDSAlert.AlertButtonConfig.Understood(TAG_DIALOG_LOGOUT_BUTTON, getString(R.string.generic_got_it)))
            )
        )
    }

    override fun getDefaultMenuItemId(): Int {
        // The extra is a nullable Boolean: true opens My bookings, while false or a missing extra
        // both open Search.
        return when (retrieveLoggedInUserHasCurrentBookingsFromExtras()) {
            true -> MENU_ITEM_MY_BOOKINGS
            false -> MENU_ITEM_SEARCH
            else -> MENU_ITEM_SEARCH
        }
    }

    /**
     * Items are added in a fixed order: Search, My bookings, optional Articles, Help, About, then
     * optional Feedback, Health and safety and Emergency, and finally Logout for an authenticated
     * user. My bookings and Help are listed even when logged out; provideFragment then puts a
     * login prompt in their place.
     */
    override fun buildSideMenuItems(): List<SideMenuItem> {
        val sideMenuItemList = mutableListOf<SideMenuItem>()
        sideMenuItemList.add(
            SideMenuItem(
                id = MENU_ITEM_SEARCH,
                title = getString(R.string.menu_item_search),
                iconResId = R.drawable.m_icon__search
            )
        )
        sideMenuItemList.add(
            SideMenuItem(
                id = MENU_ITEM_MY_BOOKINGS,
                title = getString(R.string.menu_item_my_bookings),
                iconResId = R.drawable.m_icon__luggage
            )
        )
        if (menuConfig.isArticlesSectionAvailable()) {
            sideMenuItemList.add(
                SideMenuItem(
                    id = MENU_ITEM_ARTICLES,
                    title = getString(R.string.menu_item_articles),
                    iconResId = R.drawable.m_icon__document
                )
            )
        }
        sideMenuItemList.add(
            SideMenuItem(
                id = MENU_ITEM_HELP,
                title = getString(R.string.menu_item_help),
                iconResId = R.drawable.m_icon__question_square
            )
        )
        sideMenuItemList.add(
            SideMenuItem(
                id = MENU_ITEM_ABOUT,
                title = getString(R.string.menu_item_about),
                iconResId = R.drawable.m_icon__info_circle
            )
        )
        if (isFeedBackEnabled()) {
            sideMenuItemList.add(
                SideMenuItem(
                    id = MENU_ITEM_FEEDBACK,
                    title = getString(R.string.menu_item_feedback),
                    iconResId = R.drawable.m_icon__chat_bubble
                )
            )
        }
        if (isHealthAndSafetyEnabled()) {
            sideMenuItemList.add(
                SideMenuItem(
                    id = MENU_ITEM_HEALTH_AND_SAFETY,
                    title = getString(R.string.menu_item_health_and_safety),
                    iconResId = R.drawable.m_icon__hs
                )
            )
        }
        // The enabled flag and title come from the same publication code chosen in
        // emergencyMenuItemValues.
        if (emergencyMenuItemValues.enabled) {
            sideMenuItemList.add(
                SideMenuItem(
                    id = MENU_ITEM_EMERGENCY,
                    title = emergencyMenuItemValues.title.getOrDefault(),
                    iconResId = R.drawable.m_icon__exclamation_square
                )
            )
        }
        // Logout appears only while authenticated; refreshMenuAfterAuthentication rebuilds this
        // list after a login so the item shows up.
        if (presenter.isUserAuthenticated()) {
            sideMenuItemList.add(
                SideMenuItem(
                    id = MENU_ITEM_LOGOUT,
                    title = getString(R.string.menu_item_logout),
                    iconResId = R.drawable.m_icon__exit
                )
            )
        }
        return sideMenuItemList
    }

    override fun provideFragment(menuItemId: Int): Fragment {
        // The authentication gate comes before the per-item choice. Example: Help (2) while logged
        // out returns the login-required fragment, not the help fragment.
        if (MENU_ITEMS_REQUIRE_AUTHENTICATION.contains(menuItemId) && !presenter.isUserAuthenticated()) {
            return presenter.provideLoginRequiredFragment()
        } else {
            // Feedback (4) and Logout (6) have no fragment and would throw here.
            // onDrawerMenuItemSelected handles both without calling super.
            return when (menuItemId) {
                MENU_ITEM_SEARCH -> presenter.provideSearchFragment()
                MENU_ITEM_MY_BOOKINGS -> presenter.provideBookingListFragment(
                    voucherDetailOpenWebsite, benefitOpenWebsite)
                MENU_ITEM_HELP -> presenter.provideHelpFragment()
                MENU_ITEM_ABOUT -> presenter.provideAboutFragment()
                MENU_ITEM_ARTICLES -> presenter.provideArticlesListFragment()
                // The emergency fragment gets the publication code and FAQ keyword resolved in
                // emergencyMenuItemValues.
                MENU_ITEM_EMERGENCY -> presenter.provideEmergencyFragment(emergencyMenuItemValues.publicationCode, emergencyMenuItemValues.faqKeyword)
                MENU_ITEM_HEALTH_AND_SAFETY -> presenter.provideHealthAndSafetyFragment()
                else -> throw IllegalArgumentException("MenuActivity::provideFragmentForMenuItem No fragment found for menuItem: $menuItemId")
            }
        }
    }
    // endregion


    // region custom methods
    private fun actionOpenFeedback() {
        // The chooser's button ids 1 to 3 are handled under TAG_DIALOG_FEEDBACK in
        // onAlertButtonClick. Cancel has no branch there, so it only closes the alert.
        MDSAlert.show(
            tag = TAG_DIALOG_FEEDBACK,
            fragmentManager = supportFragmentManager,
            configuration = MDSAlert.AlertConfig(
                title = applicationContext.getString(R.string.feedback_dialog_feedback_type_title),
                message = applicationContext.getString(R.string.feedback_dialog_feedback_type_message),
                buttonConfigs = listOf(
                    MDSAlert.AlertButtonConfig.Proceed(TAG_DIALOG_FEEDBACK_APP, getString(R.string.feedback_dialog_feedback_app_button)),
                    MDSAlert.AlertButtonConfig.Proceed(TAG_DIALOG_FEEDBACK_HOLIDAYS, getString(R.string.feedback_dialog_feedback_holidays_button)),
                    MDSAlert.AlertButtonConfig.Cancel(TAG_DIALOG_FEEDBACK_CANCEL, getString(R.string.generic_cancel))
                )
            )
        )
    }

    private fun initOneTimeDialogs() {
        // Called from onCreate only when there is no saved state
        RateReminder(this).appExecuted()
    }

    /**
     * Each cast is nullable, so a dialog that was not showing leaves its field null and can be
     * shown again later.
     */
    private fun restoreOneTimeDialogs(savedInstanceState: Bundle) {
        // Reattaches the dialogs and state kept across recreation
        newsletterSubscriptionRequestDialog = supportFragmentManager.findFragmentByTag(
            TAG_DIALOG_NEWSLETTER_SUBSCRIPTION_REQUEST
        ) as MDSAlert?
        newsletterSubscriptionLoadingDialog = supportFragmentManager.findFragmentByTag(
            TAG_DIALOG_NEWSLETTER_SUBSCRIPTION_LOADING
        ) as MDSFloatingLoader?
        newsletterSubscriptionSuccessDialog = supportFragmentManager.findFragmentByTag(
            TAG_DIALOG_NEWSLETTER_SUBSCRIPTION_SUCCESS
        ) as SuccessErrorAlert?

        bookingOverviewVisible = AtomicBoolean(
            savedInstanceState.getBoolean(
                BUNDLE_BOOKING_OVERVIEW_VISIBLE,
                false
            )
        )
    }

    /**
     * Returns null when the intent has no extras bundle.
     */
    private fun retrieveSelectedMenuItemIdFromExtras(): Int? {
        return intent.extras?.getIntOrNull(EXTRA_SELECTED_MENU_ITEM_ID)
    }

    /**
     * Kept nullable so getDefaultMenuItemId can tell a missing value apart from false, and so
     * restartMenu can pass it on unchanged.
     */
    private fun retrieveLoggedInUserHasCurrentBookingsFromExtras(): Boolean? {
        return intent.extras?.getBooleanOrNull(EXTRA_LOGGED_IN_USER_HAS_CURRENT_BOOKINGS)
    }

    /**
     * Uses the same rule as the emergency values: the first code enabled for the current contact
     * domain, or the catalog's current code. The final getEnabled call decides the result, so when
     * the filter finds nothing the fallback code's own flag is returned.
     */
    protected fun isHealthAndSafetyEnabled(): Boolean = (healthAndSafetyConfigurations.getPublicationCodesFiltered(
        userCatalog.currentContactDomain,
        healthAndSafetyConfigurations::getEnabled
    ) { it }.firstOrNull() ?: userCatalog.currentPublicationCode).let {
        healthAndSafetyConfigurations.getEnabled(it)
    }

    protected fun isFeedBackEnabled(): Boolean = FeedbackManager.isFeedbackEnabled(this, userCatalog.currentContactDomain)

    /**
     * The drawer is closed before the sheet opens. The call is skipped while no content has
     * arrived to build the sheet.
     */
    private fun actionChangeCountry() {
        closeDrawer()
        dialog?.show()
    }

    /**
     * The label is taken from the contact domain the presenter passes in. Any open sheet is
     * dismissed before a new one is built, so the old sheet does not stay on screen once dialog
     * points to the new one.
     */
    private fun updateCountrySelector(context: Context, itemsList: Map<String, String>, currentContactDomain: String) {
        val countryName = countrySelectorDecorator.getDisplayCountryFromContactDomain(this, currentContactDomain)
        languageText.text = countryName
        dialog?.dismiss()
        initBottomSheetDialog(context, itemsList)
    }

    private fun initBottomSheetDialog(changedContext: Context, itemsList: Map<String, String>) {
        adapter = CatalogsRecyclerViewAdapter(
            changedContext,
            itemsList,
            countrySelectorDecorator,
            getString(R.string.select_country_title),
            { contactDomain, _ ->
                if (presenter.selectedContactDomain != contactDomain) {
                    presenter.onContactDomainSelected(contactDomain)
                    restartMenu()
                } else {
                    dialog?.dismiss()
                }
            }
        )
        // The adapter was assigned just above, so the non-null assertion cannot fail.
        dialog = MDSBottomSheetList(this, adapter!!)
    }

    /**
     * Cached content for Health and safety and for the login-gated items is dropped so those
     * fragments are built again with the new session. The items are rebuilt with the same
     * selection, which adds Logout. The country footer is then removed, as in initControls for an
     * authenticated user.
     */
    private fun refreshMenuAfterAuthentication() {
        removeMenuItemContent(MENU_ITEM_HEALTH_AND_SAFETY)
        MENU_ITEMS_REQUIRE_AUTHENTICATION.forEach { removeMenuItemContent(it) }
        updateMenuItems(selectedMenuItemId, buildSideMenuItems())
        sideMenu.removeFooterView()
    }

    private fun restartMenu() {
        // The new screen receives the original bookings extra and the current selection, so the
        // same item comes back after a restart. finish then removes this instance.
        myPortalConfig.myPortalNavigator.navigateToMainActivity(
            viewContext = applicationContext,
            loggedInUserHasCurrentBookings = retrieveLoggedInUserHasCurrentBookingsFromExtras(),
            selectedMenuItemId = selectedMenuItemId
        )
        finish()
    }

    private fun feedbackHolidaysAction() {
        FeedbackManager.sendHolidaysFeedbackEmail(this, presenter.selectedContactDomain, presenter.userEmail)
    }

    private fun feedbackAppAction() {
        FeedbackManager.sendAppFeedbackEmail(this, presenter.selectedContactDomain, presenter.userEmail)
    }

    private fun restartAfterLoginSuccessful() {
        // When the domain matches the catalog's current one, the menu is refreshed in place;
        // otherwise a full restart is needed. The push token is registered only if the presenter
        // then reports an authenticated user.
        if (presenter.selectedContactDomain == userCatalog.currentContactDomain) {
            refreshMenuAfterAuthentication()
        } else {
            restartMenu()
        }
        if (presenter.isUserAuthenticated()) {
            presenter.registerPushNotificationsToken()
        }
    }

    override fun showNewsletterSubscriptionRequest() {
        // The alert is shown only if there is no reference or the old fragment is no longer added,
        // so repeated presenter calls do not stack copies. isCancelable false means the user must
        // press one of the three buttons.
        if (newsletterSubscriptionRequestDialog == null || !newsletterSubscriptionRequestDialog!!.isAdded) {
            newsletterSubscriptionRequestDialog = MDSAlert.show(
                tag = TAG_DIALOG_NEWSLETTER_SUBSCRIPTION_REQUEST,
                fragmentManager = supportFragmentManager,
                configuration = MDSAlert.AlertConfig(
                    title = getString(R.string.newsletter_subscription_dialog_title),
                    message = getString(R.string.newsletter_subscription_dialog_message),
                    buttonConfigs = listOf(
                        MDSAlert.AlertButtonConfig.Proceed(TAG_DIALOG_NEWSLETTER_SUBSCRIPTION_REQUEST_ACCEPT, getString(R.string.newsletter_subscription_subscribe_button)),
                        MDSAlert.AlertButtonConfig.Proceed(TAG_DIALOG_NEWSLETTER_SUBSCRIPTION_REQUEST_LATER, getString(R.string.newsletter_subscription_remind_me_latter_button)),
                        MDSAlert.AlertButtonConfig.Cancel(TAG_DIALOG_NEWSLETTER_SUBSCRIPTION_REQUEST_IGNORE, getString(R.string.generic_cancel))
                    ),
                    isCancelable = false
                )
            )
        }
    }

    override fun showNewsletterSubscriptionLoading() {
        // Uses the same guard as the request alert, keyed to its own tag.
        if (newsletterSubscriptionLoadingDialog == null || !newsletterSubscriptionLoadingDialog!!.isAdded) {
            newsletterSubscriptionLoadingDialog = MDSFloatingLoader.show(TAG_DIALOG_NEWSLETTER_SUBSCRIPTION_LOADING, supportFragmentManager, "", false)
        }
    }

    override fun hideNewsletterSubscriptionLoading() {
        newsletterSubscriptionLoadingDialog?.dismiss()
    }

    override fun showNewsletterSubscriptionSuccess() {
        // Uses the same guard again. The success alert's Done button goes to
        // presenter.onNewsletterSubscriptionSuccessDismissed through onAlertButtonClick.
        if (newsletterSubscriptionSuccessDialog == null || !newsletterSubscriptionSuccessDialog!!.isAdded) {
            newsletterSubscriptionSuccessDialog = SuccessErrorAlert.show(
                tag = TAG_DIALOG_NEWSLETTER_SUBSCRIPTION_SUCCESS,
                fragmentManager = supportFragmentManager,
                success = true,
                configuration = MDSAlert.AlertConfig(
                    message = getString(R.string.newsletter_subscription_success_message),
                    buttonConfigs = listOf(
                        MDSAlert.AlertButtonConfig.Understood(
                            id = TAG_DIALOG_NEWSLETTER_SUBSCRIPTION_SUCCESS_ACCEPT,
                            text = getString(R.string.generic_done)
                        )
                    ),
                    isCancelable = false
                )
            )
        }
    }

    override fun showNonReadArticlesBadge(nonReadArticles: Int) {
        // Only whether the count is positive matters: 0 hides the Articles badge, while 1 or 12
        // both show it.
        val visible = nonReadArticles > 0
        sideMenu.adapter.setBadgeVisibilityByMenuItemId(MENU_ITEM_ARTICLES, visible)
    }

    override fun onFakeLoadingStatusChange() {
        // Drops the cached My bookings and Help content so both are rebuilt the next time they are
        // selected.
        removeMenuItemContent(MENU_ITEM_MY_BOOKINGS)
        removeMenuItemContent(MENU_ITEM_HELP)
    }

    override fun onBookingOverviewShowContent() {
        // getAndSet returns the previous value and sets the flag in one step. Example: the first
        // call returns false and animates the title; later calls return true and show the text
        // without animation. The flag is set even when the condition below skips the title.
        val previouslyVisible = bookingOverviewVisible.getAndSet(true)

        // The title changes only while My bookings is the selected item and the presenter says the
        // overview must be shown.
        if (presenter.mustShowBookingOverview() && selectedMenuItemId == MENU_ITEM_MY_BOOKINGS) {
            supportActionBar?.title = presenter.getPackageName().getOrDefault()
            if (previouslyVisible) {
                mdsNavigationBar.showText()
            } else {
                mdsNavigationBar.showTextWithAnimation()
            }
        }
    }

    override fun onBookingListLoadingLoadSuccess(
        currentBookings: MutableList<Booking>,
        previousBookings: MutableList<Booking>,
        vouchers: MutableList<Voucher>,
        benefits: MutableList<Benefit>
    ) {
        // The loaded lists are passed unchanged to the presenter, which owns them from then on.
        presenter.onBookingListLoadingLoadSuccess(
            currentBookings,
            previousBookings,
            vouchers,
            benefits
        )
    }

    override fun onBookingListLoadingLoadError() {
        presenter.onBookingListLoadingLoadError()
    }

    /**
     * When a voucher or benefit website is not processed, the screen falls back to Search.
     */
    override fun onVoucherDetailOpenWebsiteNotProcessed() {
        onDrawerMenuItemSelected(MENU_ITEM_SEARCH)
    }

    override fun onBenefitDetailOpenWebsiteNotProcessed() {
        onDrawerMenuItemSelected(MENU_ITEM_SEARCH)
    }

    /**
     * Acts only if the current fragment is the Health and safety one; any other fragment ignores
     * the click.
     */
    override fun onDoctorDisclaimerDialogButtonClick() {
        (currentFragment as? HealthAndSafetyFragment)?.openDoctorDisclaimer()
    }

    override fun onDoctorDisclaimerDialogPhoneButtonClick() {
        (currentFragment as? HealthAndSafetyFragment)?.openDoctorPhoneDialer()
    }

    override fun onSearchHolidaysSelected() {
        onDrawerMenuItemSelected(MENU_ITEM_SEARCH)
    }

    /**
     * Items that have a fragment call super and then set the toolbar. Feedback and Logout skip
     * super, so they leave the current selection and content in place.
     */
    override fun onDrawerMenuItemSelected(menuItemId: Int) {
        when (menuItemId) {
            MENU_ITEM_SEARCH -> {
                super.onDrawerMenuItemSelected(menuItemId)
                // Search uses an empty title rather than a string resource.
                supportActionBar?.title = ""
                mdsNavigationBar.showText()
            }
            MENU_ITEM_MY_BOOKINGS -> {
                super.onDrawerMenuItemSelected(menuItemId)
                // The package name is shown only if the overview has already been shown in this or
                // the restored instance. Otherwise the subclass chooses between the logo and the
                // My bookings title.
                if (presenter.mustShowBookingOverview() && bookingOverviewVisible.get()) {
                    supportActionBar?.title = presenter.getPackageName().getOrDefault()
                    mdsNavigationBar.showText()
                } else if (showToolbarLogoInMyBookings()) {
                    mdsNavigationBar.showLogo()
                } else {
                    supportActionBar?.setTitle(R.string.bookings_my_bookings_title)
                    mdsNavigationBar.showText()
                }
            }
            MENU_ITEM_HELP -> {
                super.onDrawerMenuItemSelected(menuItemId)
                supportActionBar?.setTitle(R.string.help_help_title)
                mdsNavigationBar.showText()
            }
            MENU_ITEM_ABOUT -> {
                super.onDrawerMenuItemSelected(menuItemId)
                supportActionBar?.setTitle(R.string.about_about_title)
                mdsNavigationBar.showText()
            }
            MENU_ITEM_FEEDBACK -> actionOpenFeedback()
            MENU_ITEM_ARTICLES -> {
                super.onDrawerMenuItemSelected(menuItemId)
                supportActionBar?.setTitle(R.string.articles_articles_list_title)
                mdsNavigationBar.showText()
                // Tells the presenter the articles were opened, so it can update the unread state
                // behind the badge.
                presenter.onArticlesMenuItemClicked()
            }
            MENU_ITEM_LOGOUT -> presenter.logout()
            MENU_ITEM_EMERGENCY -> {
                super.onDrawerMenuItemSelected(menuItemId)
                // Shares its title source with the drawer item built in buildSideMenuItems.
                supportActionBar?.title = emergencyMenuItemValues.title.getOrDefault()
                mdsNavigationBar.showText()
            }
            MENU_ITEM_HEALTH_AND_SAFETY -> {
                super.onDrawerMenuItemSelected(menuItemId)
                supportActionBar?.setTitle(R.string.menu_item_health_and_safety)
                mdsNavigationBar.showText()
            }
        }
    }
    // endregion

    companion object {

        /**
         * These keys are written by getCallingIntent and read by the two retrieve methods.
         */
        const val EXTRA_SELECTED_MENU_ITEM_ID = "EXTRA_SELECTED_MENU_ITEM_ID"
        const val EXTRA_LOGGED_IN_USER_HAS_CURRENT_BOOKINGS =
            "EXTRA_LOGGED_IN_USER_HAS_CURRENT_BOOKINGS"
        private const val BUNDLE_BOOKING_OVERVIEW_VISIBLE = "BUNDLE_BOOKING_OVERVIEW_VISIBLE"

        /**
         * These ids are used as drawer item ids, as intent extra values and as keys in
         * provideFragment, so each one must stay unique.
         */
        const val MENU_ITEM_SEARCH = 0
        const val MENU_ITEM_MY_BOOKINGS = 1
        const val MENU_ITEM_HELP = 2
        const val MENU_ITEM_ABOUT = 3
        const val MENU_ITEM_FEEDBACK = 4
        const val MENU_ITEM_ARTICLES = 5
        const val MENU_ITEM_LOGOUT = 6
        const val MENU_ITEM_EMERGENCY = 7
        const val MENU_ITEM_HEALTH_AND_SAFETY = 8

        /**
         * Opening any of these while logged out gives the login-required fragment.
         * refreshMenuAfterAuthentication also clears their cached content after a login.
         */
        private val MENU_ITEMS_REQUIRE_AUTHENTICATION = listOf(
            MENU_ITEM_MY_BOOKINGS,
            MENU_ITEM_HELP
        )

        private const val SCREEN_NAME = "Menu"

        private const val TAG_DIALOG_NEWSLETTER_SUBSCRIPTION_REQUEST = "dialogNewsletterSubscriptionRequest"
        private const val TAG_DIALOG_NEWSLETTER_SUBSCRIPTION_LOADING = "dialogNewsletterSubscriptionLoading"
        private const val TAG_DIALOG_NEWSLETTER_SUBSCRIPTION_SUCCESS = "dialogNewsletterSubscriptionSuccess"
        /**
         * These button ids are compared only within their own dialog tag, yet they do not overlap:
         * feedback uses 1 to 3, newsletter 4 to 7 and logout 8.
         */
        private const val TAG_DIALOG_NEWSLETTER_SUBSCRIPTION_REQUEST_ACCEPT = 4
        private const val TAG_DIALOG_NEWSLETTER_SUBSCRIPTION_REQUEST_LATER = 5
        private const val TAG_DIALOG_NEWSLETTER_SUBSCRIPTION_REQUEST_IGNORE = 6
        private const val TAG_DIALOG_NEWSLETTER_SUBSCRIPTION_SUCCESS_ACCEPT = 7
        private const val TAG_DIALOG_LOGOUT = "dialogLogout"
        private const val TAG_DIALOG_LOGOUT_BUTTON = 8
        private const val TAG_DIALOG_FEEDBACK = "dialogFeedback"
        private const val TAG_DIALOG_FEEDBACK_APP = 1
        private const val TAG_DIALOG_FEEDBACK_HOLIDAYS = 2
        private const val TAG_DIALOG_FEEDBACK_CANCEL = 3

        /**
         * Each extra is written only when its argument is non-null. A missing extra makes the
         * matching retrieve method return null, which getDefaultMenuItemId treats like false.
         */
        fun getCallingIntent(
            context: Context,
            loggedInUserHasCurrentBookings: Boolean?,
            selectedMenuItemId: Int?
        ): Intent {
            val callingIntent = Intent(context, MenuActivity::class.java)
            selectedMenuItemId?.let {
                callingIntent.putExtra(EXTRA_SELECTED_MENU_ITEM_ID, it)
            }
            loggedInUserHasCurrentBookings?.let {
                callingIntent.putExtra(EXTRA_LOGGED_IN_USER_HAS_CURRENT_BOOKINGS, it)
            }
            return callingIntent
        }
    }

    /**
     * Holds the values resolved once for the Emergency item: the chosen publication code, its
     * optional FAQ keyword and title, and whether the item is enabled.
     */
    data class EmergencyMenuItemValues(
        val publicationCode: String,
        val faqKeyword: String?,
        val title: String?,
        val enabled: Boolean
    )
}
