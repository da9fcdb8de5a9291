/*
 * Provides a base activity in which a drawer side menu chooses the fragment that fills the content
 * area. onCreate binds the views and wires the drawer toggle and adapter clicks. It then selects
 * either the item saved in the instance state or the subclass's default. Selecting an item runs
 * one fragment transaction that drops fragments queued for removal, hides the current fragment,
 * and shows a cached fragment or adds a new one from provideFragment. Each fragment is kept under
 * a tag built from its menu item id.
 */
package com.welriria.uicommon.mds.components.sidemenu

import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.welriria.core.presentation.base.BaseActivity
import com.welriria.uicommon.R
import com.welriria.uicommon.mds.components.MDSNavigationBar
import java.util.ArrayList
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Basic functionality class for Side Menu of the application
 */
abstract class SideMenuActivity : BaseActivity() {

    companion object {
        const val BUNDLE_CURRENT_MENU_ITEM = "BUNDLE_CURRENT_MENU_ITEM"

        const val NON_SELECTED_MENU_ITEM_ID = -1
        private const val DRAWER_FRAGMENT_TAG = "MENU_DRAWER_TAG_"
    }

    protected lateinit var mdsNavigationBar: MDSNavigationBar
    protected lateinit var mdsNavigationBarContainer: ViewGroup
    protected lateinit var drawerLayout: DrawerLayout
        private set
    protected lateinit var sideMenu: MDSSideMenu
        private set

    /**
     * Lazy because drawerLayout is only set in bindViews, so first access must come after that, as
     * it does in initControls.
     */
    protected val actionBarDrawerToggle: ActionBarDrawerToggle by lazy {
        ActionBarDrawerToggle(
            this, drawerLayout,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
    }
    protected var currentFragment: Fragment? = null
        private set
    /**
     * Starts at NON_SELECTED_MENU_ITEM_ID so any real id selected in onCreate gets past the guard
     * in onDrawerMenuItemSelected.
     */
    protected var selectedMenuItemId: Int = NON_SELECTED_MENU_ITEM_ID
        private set

    private val lock = ReentrantLock()
    /**
     * Holds ids whose fragments must be dropped and rebuilt on the next selection, and it is
     * cleared after each transaction.
     */
    private val menuItemIdsToRemove = ArrayList<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_side_menu)
        bindViews()
        initControls()
        // On recreation the saved id wins over the default, and a fragment the fragment manager
        // restored under that id's tag is shown again rather than added.
        val menuItemId = if (savedInstanceState?.containsKey(BUNDLE_CURRENT_MENU_ITEM) == true) {
            savedInstanceState.getInt(BUNDLE_CURRENT_MENU_ITEM)
        } else {
            getDefaultMenuItemId()
        }
        onDrawerMenuItemSelected(menuItemId)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return actionBarDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(BUNDLE_CURRENT_MENU_ITEM, selectedMenuItemId)
        super.onSaveInstanceState(outState)
    }

    override fun onBackPressed() {
        when {
            drawerLayout.isDrawerOpen(GravityCompat.START) -> closeDrawer()
            // Back first closes an open drawer, then returns to the default item, and only leaves
            // the activity from the default item.
            selectedMenuItemId != getDefaultMenuItemId(
            ) -> onDrawerMenuItemSelected(getDefaultMenuItemId())
            else -> super.onBackPressed()
        }
    }

    /**
     * If the queued id is the one shown, the selection is reset so the guard lets the same id
     * through. setCurrentFragment then skips the cache for it and builds a fresh fragment.
     */
    protected open fun removeMenuItemContent(menuItemId: Int) {
        menuItemIdsToRemove.add(menuItemId)
        if (selectedMenuItemId == menuItemId) {
            val menuItemIdForRemove = selectedMenuItemId
            selectedMenuItemId = NON_SELECTED_MENU_ITEM_ID
            onDrawerMenuItemSelected(menuItemIdForRemove)
        }
    }
    
    protected open fun onDrawerMenuItemSelected(menuItemId: Int) {
        // Reselecting the current item does nothing, so tapping it only closes the drawer.
        if (selectedMenuItemId != menuItemId) {
            selectMenuItem(menuItemId)
        }
    }

    protected open fun updateMenuItems(selectedMenuItemId: Int, menuItems: List<SideMenuItem>) {
        // The values are set before the selection so the adapter can mark the item within the new
        // list.
        sideMenu.adapter.setValues(menuItems)
        sideMenu.adapter.setSelectedByMenuItemId(selectedMenuItemId)
        onDrawerMenuItemSelected(selectedMenuItemId)
    }

    protected abstract fun getDefaultMenuItemId(): Int

    protected abstract fun buildSideMenuItems(): List<SideMenuItem>

    protected abstract fun provideFragment(menuItemId: Int): Fragment

    protected fun closeDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        }
    }

    protected fun openDrawer() {
        if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.openDrawer(GravityCompat.START)
        }
    }

    protected open fun getDrawerNavigationIcon(): DrawerArrowDrawable {
        return actionBarDrawerToggle.drawerArrowDrawable
    }

    private fun bindViews() {
        mdsNavigationBar = findViewById(R.id.mdsNavigationBar)
        mdsNavigationBarContainer = findViewById(R.id.mdsNavigationBarContainer)
        drawerLayout = findViewById(R.id.drawerLayout)
        sideMenu = findViewById(R.id.sideMenu)
    }

    private fun initControls() {
        setSupportActionBar(mdsNavigationBar)
        drawerLayout.addDrawerListener(actionBarDrawerToggle)
        actionBarDrawerToggle.syncState()

        val adapter = sideMenu.adapter
        adapter.clickListener = { itemType, value ->
            onDrawerMenuItemSelected(value.id)
            closeDrawer()
        }
        adapter.setValues(buildSideMenuItems())

    }

    private fun setDrawerMenuItemSelected(menuItemId: Int) {
        sideMenu.adapter.setSelectedByMenuItemId(menuItemId)
    }

    private fun selectMenuItem(menuItemId: Int) {
        lock.withLock {
            supportFragmentManager.beginTransaction().apply {
                // Removals run before the new fragment is chosen, and the same list is passed on
                // so those ids bypass the cache. Example: with 3 queued and 3 selected, the
                // fragment tagged MENU_DRAWER_TAG_3 is removed and a new one from provideFragment
                // is added under that tag.
                removeFragmentsByMenuItemIds(this, menuItemIdsToRemove)
                hideCurrentFragment(this)
                setCurrentFragment(menuItemId, this, menuItemIdsToRemove)
            }.commit()
            menuItemIdsToRemove.clear()

            selectedMenuItemId = menuItemId
            setDrawerMenuItemSelected(selectedMenuItemId)
        }
    }

    private fun removeFragmentsByMenuItemIds(
        fragmentTransaction: FragmentTransaction,
        menuItemIds: List<Int>
    ) {
        for (menuItemId in menuItemIds) {
            val fragment = getCachedFragmentByMenuItemId(menuItemId)
            fragment?.let {
                fragmentTransaction.remove(it)
            }
        }
    }

    private fun hideCurrentFragment(fragmentTransaction: FragmentTransaction) {
        currentFragment?.let {
            fragmentTransaction.hide(it)
            it.onPause()
        }
    }

    private fun setCurrentFragment(
        menuItemId: Int,
        fragmentTransaction: FragmentTransaction,
        menuItemsToRemove: List<Int>
    ) {
        var fragment: Fragment? = if (!menuItemsToRemove.contains(menuItemId)) {
            getCachedFragmentByMenuItemId(menuItemId)
        } else {
            null
        }
        if (fragment == null) {
            fragment = provideFragment(menuItemId)
            val tag = getTagForMenuItemId(menuItemId)
            fragmentTransaction.add(R.id.fragmentContainer, fragment, tag)
        } else {
            fragmentTransaction.show(fragment)
            fragment.onResume()
        }
        currentFragment = fragment
    }

    private fun getCachedFragmentByMenuItemId(menuItemId: Int): Fragment? {
        return supportFragmentManager.findFragmentByTag(getTagForMenuItemId(menuItemId))
    }

    /**
     * Example: menu item 5 maps to the tag MENU_DRAWER_TAG_5, which is used both to add its
     * fragment and to look it up later.
     */
    private fun getTagForMenuItemId(menuItemId: Int) = DRAWER_FRAGMENT_TAG + menuItemId
}
