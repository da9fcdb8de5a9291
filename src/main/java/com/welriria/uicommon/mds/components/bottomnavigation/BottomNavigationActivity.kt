/*
 * Hosts one fragment per bottom menu item and switches between them inside a single fragment
 * container. initControls builds the menu list and routes each tab tap, by its position, to
 * onBottomMenuItemSelected. That method calls selectMenuItem only when the id differs from
 * selectedMenuItemId. Each switch is one transaction: it drops the fragments of ids queued in
 * menuItemIdsToRemove, hides the current fragment, then shows the cached fragment for the new id
 * or adds a fresh one from provideFragment. Fragments are found again by a tag built from the menu
 * id, and the selected id is kept across recreation through the saved-state Bundle.
 */
package com.welriria.uicommon.mds.components.bottomnavigation

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.welriria.core.presentation.base.BaseActivity
import com.welriria.uicommon.R
import com.welriria.uicommon.mds.components.MDSNavigationBar

abstract class BottomNavigationActivity : BaseActivity() {

    companion object {
        private const val BUNDLE_CURRENT_MENU_ITEM = "BUNDLE_CURRENT_MENU_ITEM"
        private const val DRAWER_FRAGMENT_TAG = "MENU_DRAWER_TAG_"
        private const val NON_SELECTED_MENU_ITEM_ID = -1
    }

    protected val mainRootLayout by lazy {
        findViewById<ViewGroup>(R.id.mainRootLayout)
    }
    protected val navigationBarContainer by lazy {
        findViewById<ViewGroup>(R.id.navigationBarContainer)
    }
    protected val navigationBar by lazy {
        findViewById<MDSNavigationBar>(R.id.mdsNavigationBar)
    }
    private val bottomMenu by lazy {
        findViewById<MDSBottomNavigation>(R.id.bottomNavigation)
    }

    /**
     * Set only after a switch transaction is committed. The value -1 means nothing is selected and
     * is not written to the Bundle.
     */
    protected var selectedMenuItemId = NON_SELECTED_MENU_ITEM_ID

    private var currentFragment: Fragment? = null
    /**
     * Taps and position lookups both index this list, so its order must match the order of the
     * bar's items.
     */
    private var bottomMenuItems: List<BottomMenuItem> = emptyList()
    /**
     * Holds menu ids whose fragments must be discarded on the next switch. selectMenuItem empties
     * it after the commit.
     */
    private val menuItemIdsToRemove = mutableListOf<Int>()

    protected abstract fun provideFragment(menuItemId: Int): Fragment
    protected abstract fun getDefaultMenuItemId(): Int
    protected abstract fun buildMainMenu(context: Context): List<BottomMenuItem>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_bottom_navigation)
        initControls()

        // A saved id wins over the default. If that id is no longer in the menu, the position is
        // null and no item is made current.
        val menuItemId = if (savedInstanceState?.containsKey(BUNDLE_CURRENT_MENU_ITEM) == true) {
            savedInstanceState.getInt(BUNDLE_CURRENT_MENU_ITEM)
        } else {
            getDefaultMenuItemId()
        }
        val menuItemPosition = getPositionByMenuItemId(menuItemId)
        menuItemPosition?.let {
            bottomMenu.setCurrentItem(menuItemPosition, true)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Skipping the unselected case leaves the key absent, so onCreate falls back to
        // getDefaultMenuItemId.
        if (selectedMenuItemId != NON_SELECTED_MENU_ITEM_ID) {
            outState.putInt(BUNDLE_CURRENT_MENU_ITEM, selectedMenuItemId)
        }
    }

    protected fun removeMenuItemContent(menuItemId: Int) {
        menuItemIdsToRemove.add(menuItemId)
        // Reselecting the item recreates its fragment, since it is now marked for removal
        if (selectedMenuItemId == menuItemId) {
            // Clearing the selection gets past the equality guard in onBottomMenuItemSelected, so
            // the switch runs even though the id has not changed.
            selectedMenuItemId = NON_SELECTED_MENU_ITEM_ID
            onBottomMenuItemSelected(menuItemId)
        }
    }

    protected open fun onBottomMenuItemSelected(menuItemId: Int) {
        if (selectedMenuItemId != menuItemId) {
            selectMenuItem(menuItemId)
        }
    }

    protected fun setBadgeVisibility(menuItemId: Int, showBadge: Boolean) {
        val menuItemPosition = getPositionByMenuItemId(menuItemId)
        if (menuItemPosition != null) {
            if (showBadge) {
                bottomMenu.setBadgeAtPosition(menuItemPosition)
            } else {
                bottomMenu.removeBadge(menuItemPosition)
            }
        }
    }

    protected fun enableMenuItem(menuItemId: Int, enable: Boolean) {
        val menuItemPosition = getPositionByMenuItemId(menuItemId)
        if (menuItemPosition != null) {
            if (enable) {
                bottomMenu.enableItemAtPosition(menuItemPosition)
            } else {
                bottomMenu.disableItemAtPosition(menuItemPosition)
            }
        }
    }

    /**
     * Example: with menu ids [10, 20, 30], id 20 gives 1 and id 40 gives null, so callers skip ids
     * that are not in the menu.
     */
    protected fun getPositionByMenuItemId(menuItemId: Int): Int? {
        val menuItemPosition =
            bottomMenuItems.indexOfFirst { it.id == menuItemId }
        return if (menuItemPosition == -1) null else menuItemPosition
    }

    protected fun updateMenuItems(selectedMenuItemId: Int, bottomMenuItems: List<BottomMenuItem>) {
        val previousMenuItems = this.bottomMenuItems
        this.bottomMenuItems = bottomMenuItems
        val menuItems = bottomMenuItems.map { it.item }
        bottomMenu.removeAllItems()
        bottomMenu.addItems(menuItems)

        val menuItemPosition = getPositionByMenuItemId(selectedMenuItemId)
        menuItemPosition?.let {
            bottomMenu.setCurrentItem(it, true)
        }
        // Runs even when no position was found. It does nothing when the id is already the
        // selected one.
        onBottomMenuItemSelected(selectedMenuItemId)

        // Example: old ids [1, 2, 3] and new ids [1, 3] give [2]. Its fragment is queued for
        // removal, or rebuilt at once if 2 is still the selected id.
        val removedMenuItems = previousMenuItems.filter { previousItem ->
            bottomMenuItems.none { it.id == previousItem.id }
        }
        removedMenuItems.forEach {
            removeMenuItemContent(it.id)
        }
    }

    private fun initControls() {
        setSupportActionBar(navigationBar)
        navigationBar.showLogo()
        bottomMenuItems = buildMainMenu(this)
        val menuItems = bottomMenuItems.map { it.item }
        bottomMenu.addItems(menuItems)
        bottomMenu.setTitleState(MDSBottomNavigation.TitleState.ALWAYS_HIDE)
        bottomMenu.setOnTabSelectedListener(object : MDSBottomNavigation.OnTabSelectedListener {
            override fun onTabSelected(position: Int, wasSelected: Boolean): Boolean {
                // The tap position indexes bottomMenuItems directly, which relies on the bar
                // holding its items in the same order. Every tap is accepted by returning true.
                val menuItem = bottomMenuItems[position]
                this@BottomNavigationActivity.onBottomMenuItemSelected(menuItem.id)
                return true
            }
        })
    }

    private fun selectMenuItem(menuItemId: Int) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // This is the same list object, not a copy, so the clear after the commit empties
        // menuItemIdsToRemove itself.
        val menuItemsToRemove = menuItemIdsToRemove

        // Removal comes before showing, so a queued id that is also the target is removed here and
        // then added fresh in setCurrentFragment.
        removeFragmentsByMenuItemIds(fragmentTransaction, menuItemsToRemove)
        hideCurrentFragment(fragmentTransaction)
        setCurrentFragment(menuItemId, fragmentTransaction, menuItemsToRemove)

        fragmentTransaction.commit()
        menuItemsToRemove.clear()
        selectedMenuItemId = menuItemId
    }

    private fun removeFragmentsByMenuItemIds(
        fragmentTransaction: FragmentTransaction,
        menuItemIds: List<Int>
    ) {
        menuItemIds.forEach {
            getCachedFragmentByMenuItemId(it)?.let { fragment ->
                fragmentTransaction.remove(fragment)
            }
        }
    }

    private fun hideCurrentFragment(fragmentTransaction: FragmentTransaction) {
        currentFragment?.let {
            fragmentTransaction.hide(it)
            // onPause here, and onResume when showing, are called directly on the fragment
            // alongside hide and show.
            it.onPause()
        }
    }

    private fun setCurrentFragment(
        menuItemId: Int,
        fragmentTransaction: FragmentTransaction,
        menuItemsToRemove: List<Int>
    ) {
        // A queued id skips the cache because its old fragment is being removed in this same
        // transaction.
        val isMenuItemToRemove = menuItemsToRemove.contains(menuItemId)
        var fragment =
            if (isMenuItemToRemove) null else getCachedFragmentByMenuItemId(menuItemId)
        if (fragment == null) {
            val tag = getTagForMenuItemId(menuItemId)

            fragment = provideFragment(menuItemId)
            fragmentTransaction.add(R.id.fragmentContainer, fragment, tag)
        } else {
            fragmentTransaction.show(fragment)
            fragment.onResume()
        }
        currentFragment = fragment
    }

    private fun getCachedFragmentByMenuItemId(itemId: Int): Fragment? {
        val tag = getTagForMenuItemId(itemId)
        return supportFragmentManager.findFragmentByTag(tag)
    }

    private fun getTagForMenuItemId(itemId: Int): String {
        // Example: id 5 gives MENU_DRAWER_TAG_5. Each id must map to its own tag for lookups to
        // find the right fragment.
        return DRAWER_FRAGMENT_TAG + itemId
    }

    /**
     * Pairs a caller-chosen id with its bar item. Ids should be unique, since lookups take the
     * first match.
     */
    data class BottomMenuItem(val id: Int, val item: BottomNavigationItem)
}
