/*
 * Runs the app's side-menu screen: it builds the drawer items, shows the quick-search dialogs and
 * loader, and passes dialog clicks and filter selections on to the current fragment when that
 * fragment is a QuickSearchFragment. onCreate first creates a default toolbar-hiding strategy. It
 * then registers two status-bar-height callbacks, and each one rebuilds that strategy from the one
 * before it through setHideToolbarStrategyByStatusBarSize. Dialogs are told apart by the tag and
 * button-id constants in the companion object, which onAlertButtonClick matches on.
 * getCallingIntent adds only the launch extras that are not null.
 */
package com.alsavex.elizawashere.modules.menu.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import com.alsavex.elizawashere.R
import com.alsavex.myportal.modules.menu.presentation.activities.MenuActivity
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.presentation.DefaultErrorMessageFactory
import com.welriria.core.utils.StatusBarUtils
import com.welriria.packages.search.domain.entities.ParticipantStage
import com.welriria.packages.search.presentation.fragments.QuickSearchFragment
import com.welriria.packages.search.presentation.fragments.SearchPartyCompositionSelectorFragment
import com.welriria.packages.search.presentation.fragments.SearchTransportTypeSelectorFragment
import com.welriria.uicommon.internal.HideToolbarStrategy
import com.welriria.uicommon.mds.components.MDSAlert
import com.welriria.uicommon.mds.components.MDSAlert.AlertButtonConfig
import com.welriria.uicommon.mds.components.MDSAlert.AlertConfig
import com.welriria.uicommon.mds.components.MDSAlert.AlertListener
import com.welriria.uicommon.mds.components.MDSFloatingLoader
import com.welriria.uicommon.mds.components.sidemenu.SideMenuItem

/**
 * Implements the quick-search, party-composition, transport-type and alert listener interfaces.
 * Almost every callback is forwarded with a safe cast, so it reaches the quick search screen only
 * while that screen is the current fragment.
 */
class ElizaMenuActivity : MenuActivity(),
    QuickSearchFragment.QuickSearchFragmentListener,
    SearchPartyCompositionSelectorFragment.PartyCompositionSelectorFragmentListener,
    SearchTransportTypeSelectorFragment.TransportTypeSelectorFragmentListener,
    AlertListener {

    override val voucherDetailOpenWebsite: Boolean = false
    override val benefitOpenWebsite: Boolean = false
    /**
     * Stays null until onCreate runs and is replaced each time a status bar height arrives. Every
     * use is a safe call, so toolbar requests made before then do nothing.
     */
    private var hideToolbarStrategy: HideToolbarStrategy? = null
    /**
     * The getter calls getDrawerNavigationIcon on every read instead of keeping one instance.
     */
    override val toolbarNavigationIcon: DrawerArrowDrawable
        get() = getDrawerNavigationIcon()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Manage hideToolbar strategy for quick search screen
        hideToolbarStrategy = HideToolbarStrategy.createDefaultStrategy(window, mdsNavigationBar)
        // These two lines must come after the default strategy is created, so that the first
        // rebuild gets that strategy as its base rather than null. Each callback that fires
        // replaces the strategy again, starting from the latest one.
        StatusBarUtils.statusBarHeightFromInsets(drawerLayout, ::setHideToolbarStrategyByStatusBarSize)
        StatusBarUtils.statusBarHeightFromDisplayFrame(window, ::setHideToolbarStrategyByStatusBarSize)

        // If we have the quick search fragment, we want to hide the toolbar
        if (selectedMenuItemId == MenuActivity.MENU_ITEM_SEARCH) {
            hideToolbarStrategy?.hideToolbar()
        }

        // Show the badge on the emergency menu item
        sideMenu.adapter.setBadgeVisibilityByMenuItemId(MenuActivity.MENU_ITEM_EMERGENCY, true)
    }

    /**
     * The item ids are fixed identifiers that onCreate, onDrawerMenuItemSelected and the base
     * class switch on, so renumbering one breaks those checks. The order of additions is the order
     * shown in the drawer. For example, articles sits between bookings and help, and
     * logout always comes last.
     */
    override fun buildSideMenuItems(): List<SideMenuItem> {
        // A mutable list is used because several items are added only when their condition holds
        // at the moment the list is built.
        val menuItems = ArrayList<SideMenuItem>()

        menuItems.add(
            SideMenuItem(
                id = MenuActivity.MENU_ITEM_SEARCH,
                title = getString(R.string.menu_item_search),
                iconResId = R.drawable.m_icon__search
            )
        )

        menuItems.add(
            SideMenuItem(
                id = MenuActivity.MENU_ITEM_MY_BOOKINGS,
                title = getString(R.string.menu_item_my_bookings),
                iconResId = R.drawable.m_icon__luggage
            )
        )

        // Articles appears only when the menu config reports the section as available. If it is
        // not, help directly follows bookings.
        if (menuConfig.isArticlesSectionAvailable()) {
            menuItems.add(
                SideMenuItem(
                    id = MenuActivity.MENU_ITEM_ARTICLES,
                    title = getString(R.string.menu_item_articles),
                    iconResId = R.drawable.m_icon__document
                )
            )
        }

        menuItems.add(
            SideMenuItem(
                id = MenuActivity.MENU_ITEM_HELP,
                title = getString(R.string.menu_item_help),
                iconResId = R.drawable.m_icon__question_circle
            )
        )

        menuItems.add(
            SideMenuItem(
                id = MenuActivity.MENU_ITEM_ABOUT,
                title = getString(R.string.menu_item_about),
                iconResId = R.drawable.m_icon__info_circle
            )
        )


        if (isFeedBackEnabled()) {
            menuItems.add(
                SideMenuItem(
                    id = MenuActivity.MENU_ITEM_FEEDBACK,
                    title = getString(R.string.menu_item_feedback),
                    iconResId = R.drawable.m_icon__chat_bubble
                )
            )
        }

        if (isHealthAndSafetyEnabled()) {
            menuItems.add(
                SideMenuItem(
                    id = MenuActivity.MENU_ITEM_HEALTH_AND_SAFETY,
                    title = getString(R.string.menu_item_health_and_safety),
                    iconResId = R.drawable.m_icon__hs
                )
            )
        }

        // This item's title comes from the emergency values rather than a string resource, and it
        // is read through getOrDefault.
        if (emergencyMenuItemValues.enabled) {
            menuItems.add(
                SideMenuItem(
                    id = MenuActivity.MENU_ITEM_EMERGENCY,
                    title = emergencyMenuItemValues.title.getOrDefault(),
                    iconResId = R.drawable.m_icon__exclamation_square
                )
            )
        }

        // The authentication check runs each time the list is built. A user who is signed out
        // therefore gets no logout entry.
        if (presenter.isUserAuthenticated()) {
            menuItems.add(
                SideMenuItem(
                    id = MenuActivity.MENU_ITEM_LOGOUT,
                    title = getString(R.string.menu_item_logout),
                    iconResId = R.drawable.m_icon__exit
                )
            )
        }

        return menuItems
    }
    /**
     * Returning false keeps the logo out of the My Bookings toolbar.
     */
    override fun showToolbarLogoInMyBookings(): Boolean {
        return false
    }

    /**
     * The quick search screen hides the toolbar, so its own navigation icon is how the user opens
     * the drawer.
     */
    override fun quickSearchToolbarNavigationIconClicked() {
        openDrawer()
    }

    /**
     * The title and message are taken from the exception through DefaultErrorMessageFactory.
     * Because the dialog cannot be cancelled, it closes only through its buttons, and those clicks
     * come back to onAlertButtonClick under TAG_DIALOG_RETRY.
     */
    override fun showRetryDialog(exception: Exception): MDSAlert {
        val message = DefaultErrorMessageFactory().create(this, exception)
        return MDSAlert.show(
            TAG_DIALOG_RETRY, supportFragmentManager, AlertConfig(
                title = message.title,
                message = message.message,
                buttonConfigs = listOf(
                    AlertButtonConfig.Cancel(
                        id = DIALOG_RETRY_BUTTON_CANCEL_ID,
                        text = getString(R.string.generic_cancel)
                    ),
                    AlertButtonConfig.Proceed(
                        id = DIALOG_RETRY_BUTTON_RETRY_ID,
                        text = getString(R.string.generic_retry)
                    )
                ),
                isCancelable = false
            )
        )
    }

    /**
     * Only the link button has a branch in onAlertButtonClick. A click on cancel (id 4) matches
     * the tag, finds no inner branch, and does nothing further here.
     */
    override fun showZeroResultsDialog(): MDSAlert {
        return MDSAlert.show(
            TAG_DIALOG_ZERO_RESULTS, supportFragmentManager, AlertConfig(
                title = getString(R.string.packages_quick_search_dialog_alternative_link_dialog_title),
                message = getString(R.string.packages_quick_search_dialog_alternative_link_dialog_message),
                buttonConfigs = listOf(
                    AlertButtonConfig.Cancel(
                        id = DIALOG_ZERO_RESULTS_BUTTON_CANCEL_ID,
                        text = getString(R.string.generic_cancel)
                    ),
                    AlertButtonConfig.Proceed(
                        id = DIALOG_ZERO_RESULTS_BUTTON_LINK_ID,
                        text = getString(R.string.packages_quick_search_dialog_alternative_link_button)
                    )
                ),
                isCancelable = false
            )
        )
    }

    /**
     * The loader shows no text and cannot be cancelled by the user. Its tag identifies it in the
     * fragment manager.
     */
    override fun showFloatingLoadingDialog(): MDSFloatingLoader {
        return MDSFloatingLoader.show(
            tag = TAG_FLOATING_LOADER_LOADING,
            fragmentManager = supportFragmentManager,
            loadingMessage = "",
            cancelable = false
        )
    }

    /**
     * If the current fragment is not a QuickSearchFragment, the cast yields null and the selected
     * values are dropped.
     */
    override fun applyPartyCompositionFilters(values: List<ParticipantStage>) {
        (currentFragment as? QuickSearchFragment)?.applyPartyCompositionFilters(values)
    }

    override fun dismissPartyComposition() {
        (currentFragment as? QuickSearchFragment)?.dismissPartyComposition()
    }

    override fun applyTransportTypeFilters(values: List<String>) {
        (currentFragment as? QuickSearchFragment)?.applyTransportTypeFilters(values)
    }

    override fun dismissTransportType() {
        (currentFragment as? QuickSearchFragment)?.dismissTransportType()
    }

    override fun onDrawerMenuItemSelected(menuItemId: Int) {
        super.onDrawerMenuItemSelected(menuItemId)

        // The base handler runs first, then the toolbar visibility is adjusted for the chosen
        // item. Feedback and logout leave the toolbar as it is. Search hides it, and
        // every other id shows it.
        when (menuItemId) {
            // This branch is left empty so that the else branch does not show the toolbar for
            // feedback.
            MenuActivity.MENU_ITEM_FEEDBACK -> {
                // No need to modify hideToolbar here
            }
            MenuActivity.MENU_ITEM_SEARCH -> {
                hideToolbarStrategy?.hideToolbar()
            }
            MenuActivity.MENU_ITEM_LOGOUT -> {

            }
            else -> hideToolbarStrategy?.showToolbar()
        }

    }

    /**
     * The dialog is identified by its tag first and the button id second. A known tag with an
     * unmatched id does nothing. Any other tag, including null, goes to the base class, so alerts
     * the base class shows keep working.
     */
    override fun onAlertButtonClick(tag: String?, buttonId: Int) {
        when (tag) {
            TAG_DIALOG_RETRY -> {
                when (buttonId) {
                    DIALOG_RETRY_BUTTON_RETRY_ID -> {
                        (currentFragment as? QuickSearchFragment)?.onRetryDialogRetryClick()
                    }
                    DIALOG_RETRY_BUTTON_CANCEL_ID -> {
                        (currentFragment as? QuickSearchFragment)?.onRetryDialogCancelClick()
                    }
                }
            }
            TAG_DIALOG_ZERO_RESULTS -> {
                when (buttonId) {
                    DIALOG_ZERO_RESULTS_BUTTON_LINK_ID -> {
                        (currentFragment as? QuickSearchFragment)?.onZeroResultsDialogLinkClick()
                    }
                }
            }
            else -> {
                // This is the only path to the base handler. A new dialog tag needs its own branch
                // here, or it will be handled by the base class.
                super.onAlertButtonClick(tag, buttonId)
            }
        }
    }

    /**
     * Public so that onCreate can pass it as a function reference. Each call builds a new strategy
     * from the previous one and the given height, so repeated heights from both callbacks stack on
     * the latest strategy.
     */
    fun setHideToolbarStrategyByStatusBarSize(statusBarHeight: Int) {
        hideToolbarStrategy = HideToolbarStrategy.createFromStatusBarSizeAndStrategy(
            hideToolbarStrategy, statusBarHeight, window, mdsNavigationBar
        )
    }

    /**
     * The button ids 1 to 4 are all distinct, and the tags keep the two dialogs apart in
     * onAlertButtonClick. A new button needs an id that does not clash within its own dialog's
     * branch.
     */
    companion object {
        private const val TAG_DIALOG_RETRY = "ElizaRetryDialog"
        private const val DIALOG_RETRY_BUTTON_RETRY_ID = 1
        private const val DIALOG_RETRY_BUTTON_CANCEL_ID = 2

        private const val TAG_DIALOG_ZERO_RESULTS = "ElizaZeroResultsDialog"
        private const val DIALOG_ZERO_RESULTS_BUTTON_LINK_ID = 3
        private const val DIALOG_ZERO_RESULTS_BUTTON_CANCEL_ID = 4


        private const val TAG_FLOATING_LOADER_LOADING = "ElizaLoadingFloatingLoader"

        /**
         * Both parameters are nullable, and a null argument means the extra is left off instead of
         * being written with a default value.
         */
        fun getCallingIntent(
            context: Context,
            loggedInUserHasCurrentBookings: Boolean?,
            selectedMenuItemId: Int?
        ): Intent {
            return Intent(context, ElizaMenuActivity::class.java).apply {
                // For example, passing MENU_ITEM_SEARCH with a null bookings flag produces an
                // intent that carries only the selected-item extra.
                if (selectedMenuItemId != null) {
                    putExtra(MenuActivity.EXTRA_SELECTED_MENU_ITEM_ID, selectedMenuItemId)
                }
                if (loggedInUserHasCurrentBookings != null) {
                    putExtra(MenuActivity.EXTRA_LOGGED_IN_USER_HAS_CURRENT_BOOKINGS, loggedInUserHasCurrentBookings)
                }
            }
        }
    }

}
