/*
 * Hosts one fragment per bottom-menu item in a single container, keeping fragments it has shown
 * attached but hidden so that returning to a tab reuses them. Subclasses supply the menu, the
 * fragment for each item id and the default id. Tab taps go through onBottomMenuItemSelected to
 * selectMenuItem. That method builds one transaction that removes queued fragments, hides the
 * current one and shows or adds the next. The selected id is saved in the instance state and
 * restored in onCreate. removeMenuItemContent and updateMenuItems queue ids whose fragments must
 * be rebuilt.
 */
package com.welriria.uicommon.mds.components.bottomnavigation

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.welriria.core.presentation.base.BaseMvpActivity
import com.welriria.uicommon.R
import com.welriria.uicommon.mds.components.MDSNavigationBar
import net.grandcentrix.thirtyinch.TiPresenter
import net.grandcentrix.thirtyinch.TiView

@Deprecated("Added only as compatibility, the BottomNavigationActivity should be used instead of this")
abstract class BottomNavigationMvpActivity<P : TiPresenter<V>, V : TiView> : BaseMvpActivity<P, V>() {

    companion object {
        /**
         * Each item's fragment is tagged with this prefix plus its id, so id 3 gets
         * "MENU_DRAWER_TAG_3".
         */
        private const val DRAWER_FRAGMENT_TAG = "MENU_DRAWER_TAG_"
        private const val BUNDLE_CURRENT_MENU_ITEM = "BUNDLE_CURRENT_MENU_ITEM"
        /**
         * While the selection holds this marker, onSaveInstanceState stores nothing and any id
         * passes the check in onBottomMenuItemSelected.
         */
        private const val NON_SELECTED_MENU_ITEM_ID = -1
    }

    protected val mainRootLayout: ViewGroup by lazy {
        findViewById<ViewGroup>(R.id.mainRootLayout)
    }
    protected val navigationBarContainer: ViewGroup by lazy {
        findViewById<ViewGroup>(R.id.navigationBarContainer)
    }
    protected val navigationBar: MDSNavigationBar by lazy {
        findViewById<MDSNavigationBar>(R.id.mdsNavigationBar)
    }
    private val bottomMenu: MDSBottomNavigation by lazy { findViewById<MDSBottomNavigation>(R.id.bottomNavigation) }
    /**
     * Index order matches the bar's tab positions, so a list index is a tab position.
     */
    private var bottomMenuItems: List<BottomMenuItem> = emptyList()
    /**
     * The fragment shown now, which is hidden on the next switch.
     */
    private var currentFragment: Fragment? = null
    protected var selectedMenuItemId: Int = NON_SELECTED_MENU_ITEM_ID
    /**
     * Ids whose cached fragments are dropped, and not reused, by the next selectMenuItem, which
     * then clears the list.
     */
    private val menuItemIdsToRemove: MutableList<Int> = mutableListOf()

    protected abstract fun buildMainMenu(context: Context): List<BottomMenuItem>

    protected abstract fun provideFragment(menuItemId: Int): Fragment

    protected abstract fun getDefaultMenuItemId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bottom_navigation)
        initControls()
        // This local shadows the field, which changes only when selectMenuItem runs.
        val selectedMenuItemId = if (savedInstanceState != null && savedInstanceState.containsKey(BUNDLE_CURRENT_MENU_ITEM)) {
            savedInstanceState.getInt(BUNDLE_CURRENT_MENU_ITEM)
        } else {
            getDefaultMenuItemId()
        }
        // An id not found in the menu leaves the bar without a selection.
        getPositionByMenuItemId(selectedMenuItemId)?.let {
            bottomMenu.setCurrentItem(it, true)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (selectedMenuItemId != NON_SELECTED_MENU_ITEM_ID) {
            outState.putInt(BUNDLE_CURRENT_MENU_ITEM, selectedMenuItemId)
        }
    }

    /**
     * A queued id that is not the current item waits for the next selection before its fragment is
     * removed.
     */
    protected fun removeMenuItemContent(menuItemId: Int) {
        menuItemIdsToRemove.add(menuItemId)
        if (selectedMenuItemId == menuItemId) {
            // Reset the selection first so the item is re-selected and its content rebuilt
            selectedMenuItemId = NON_SELECTED_MENU_ITEM_ID
            onBottomMenuItemSelected(menuItemId)
        }
    }

    protected open fun onBottomMenuItemSelected(menuItemId: Int) {
        // Selecting the current item again does nothing, so no transaction is built.
        if (selectedMenuItemId == menuItemId) return
        selectMenuItem(menuItemId)
    }

    protected fun setBadgeVisibility(menuItemId: Int, showBadge: Boolean) {
        getPositionByMenuItemId(menuItemId)?.let {
            if (showBadge) bottomMenu.setBadgeAtPosition(it) else bottomMenu.removeBadge(it)
        }
    }

    protected fun enableMenuItem(menuItemId: Int, enable: Boolean) {
        getPositionByMenuItemId(menuItemId)?.let {
            if (enable) bottomMenu.enableItemAtPosition(it) else bottomMenu.disableItemAtPosition(it)
        }
    }

    protected fun getPositionByMenuItemId(menuItemId: Int): Int? {
        val menuPosition = bottomMenuItems.indexOfFirst { it.id == menuItemId }

        // Null when no item has the id, so callers skip the bar update.
        return if (menuPosition == -1) null else menuPosition
    }

    protected fun updateMenuItems(selectedMenuItemId: Int, bottomMenuItems: List<BottomMenuItem>) {
        val prevBottomMenuItems = this.bottomMenuItems
        this.bottomMenuItems = bottomMenuItems
        val menuModels = bottomMenuItems.map { it.item }
        bottomMenu.apply {
            removeAllItems()
            addItems(menuModels)
            getPositionByMenuItemId(selectedMenuItemId)?.let {
                setCurrentItem(it, true)
            }
        }
        // Runs only when the id differs from the current selection.
        onBottomMenuItemSelected(selectedMenuItemId)
        // Old items missing from the new list are queued after the selection runs, so their
        // fragments stay attached and hidden until the next switch.
        prevBottomMenuItems.filter { oldItem -> bottomMenuItems.none { newItem -> oldItem.id == newItem.id } }
                .forEach { removeMenuItemContent(it.id) }
    }

    private fun initControls() {
        setSupportActionBar(navigationBar)
        navigationBar.showLogo()
        bottomMenuItems = buildMainMenu(this)
        val menuModels = bottomMenuItems.map { it.item }
        bottomMenu.apply {
            addItems(menuModels)
            setTitleState(MDSBottomNavigation.TitleState.ALWAYS_HIDE)
            setOnTabSelectedListener(object : MDSBottomNavigation.OnTabSelectedListener {
                override fun onTabSelected(position: Int, wasSelected: Boolean): Boolean {
                    // The tapped position indexes bottomMenuItems directly, relying on the list
                    // matching the bar's order.
                    val menuItem = this@BottomNavigationMvpActivity.bottomMenuItems[position]
                    this@BottomNavigationMvpActivity.onBottomMenuItemSelected(menuItem.id)
                    return true
                }
            })
        }
    }

    private fun selectMenuItem(menuItemId: Int) {
        // One transaction, so the removal, hide and show are committed together.
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        removeFragmentsByMenuItemIds(fragmentTransaction, menuItemIdsToRemove)
        hideCurrentFragment(fragmentTransaction)
        setCurrentFragment(menuItemId, fragmentTransaction, menuItemIdsToRemove)
        fragmentTransaction.commit()
        // The list is cleared only after setCurrentFragment, which reads it to skip cached
        // fragments.
        menuItemIdsToRemove.clear()
        selectedMenuItemId = menuItemId
    }

    private fun removeFragmentsByMenuItemIds(fragmentTransaction: FragmentTransaction, menuItemIds: List<Int>) {
        for (menuItemId in menuItemIds) {
            val fragmentToRemove = getCachedFragmentByMenuItemId(menuItemId)
            if (fragmentToRemove != null) {
                fragmentTransaction.remove(fragmentToRemove)
            }
        }
    }

    private fun hideCurrentFragment(fragmentTransaction: FragmentTransaction) {
        currentFragment?.let {
            fragmentTransaction.hide(it)
            it.onPause()
        }
    }

    private fun setCurrentFragment(menuItemId: Int, fragmentTransaction: FragmentTransaction, menuItemsToRemove: List<Int>) {
        // For a queued id, the cached fragment is ignored. A fresh one is added under the same tag
        // while the old one is removed in the same transaction.
        var nextFragment = if (!menuItemsToRemove.contains(menuItemId)) {
            getCachedFragmentByMenuItemId(menuItemId)
        } else {
            null
        }
        // No cached fragment means it is created once through provideFragment and added with its
        // tag so later lookups find it.
        if (nextFragment == null) {
            val nextFragmentTag = getTagForMenuItemId(menuItemId)
            nextFragment = provideFragment(menuItemId)
            fragmentTransaction.add(R.id.fragmentContainer, nextFragment, nextFragmentTag)
        } else {
            fragmentTransaction.show(nextFragment)
            nextFragment.onResume()
        }
        currentFragment = nextFragment
    }

    private fun getCachedFragmentByMenuItemId(menuItemId: Int): Fragment? {
        val tag = getTagForMenuItemId(menuItemId)
        return supportFragmentManager.findFragmentByTag(tag)
    }

    private fun getTagForMenuItemId(menuItemId: Int) = DRAWER_FRAGMENT_TAG + menuItemId

    data class BottomMenuItem(val id: Int, val item: BottomNavigationItem)
}
