/*
 * Hosts a drawer side menu in which each menu item id maps to one fragment, kept in the fragment
 * manager under a tag built from that id. onCreate inflates the layout, binds the views, wires the
 * drawer toggle and the menu adapter, then selects either the saved item or the default one. Every
 * selection goes through onDrawerMenuItemSelected, which acts only when the id changes.
 * selectMenuItem then drops queued fragments, hides the current one, shows a cached fragment or
 * adds a new one from provideFragment, and commits. Back presses close the drawer first, then
 * return to the default item, and only then use the default handling.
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
import com.welriria.core.presentation.base.BaseMvpActivity
import com.welriria.uicommon.R
import com.welriria.uicommon.mds.components.MDSNavigationBar
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import net.grandcentrix.thirtyinch.TiPresenter
import net.grandcentrix.thirtyinch.TiView

/**
 * SideMenuMvpActivity is a base activity for view with side menu
 * This activity already set-up but one can override onCreate and add extra steps
 * */
@Deprecated(message = "Added only as compatibility, the SideMenuActivity should be used instead of this")
abstract class SideMenuMvpActivity<P : TiPresenter<V>, V: TiView>: BaseMvpActivity<P, V>() {

    /**
     * The fragment last shown or added by setCurrentFragment; it stays null until the first
     * selection.
     */
    protected var currentFragment: Fragment? = null
        private set
    /**
     * Starts at -1, so the selection in onCreate is not skipped as a repeat unless the chosen id
     * is itself -1.
     */
    protected var selectedMenuItemId: Int = NON_SELECTED_MENU_ITEM_ID
        private set
    /**
     * Makes the transaction, the clearing of the removal queue and the id update in selectMenuItem
     * run as one step.
     */
    private val lock: Lock = ReentrantLock()
    /**
     * Ids whose cached fragments are dropped on the next selection; it is emptied after each
     * commit.
     */
    private val menuItemIdsToRemove: MutableList<Int> = mutableListOf()
    /**
     * Lazy because drawerLayout is lateinit: the first access must come after bindViews, or it
     * throws UninitializedPropertyAccessException.
     */
    protected val actionBarDrawerToggle: ActionBarDrawerToggle by lazy {
        ActionBarDrawerToggle(this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
    }

    protected lateinit var mdsNavigationBar: MDSNavigationBar
    protected lateinit var drawerLayout: DrawerLayout
        private set
    protected lateinit var sideMenu: MDSSideMenu
        private set
    protected lateinit var mdsNavigationBarContainer: ViewGroup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_side_menu)
        bindViews()
        initControls()

        // If the bundle was saved with, say, 3, item 3 is restored; a null bundle or a missing key
        // falls back to the default id.
        onDrawerMenuItemSelected(
            menuItemId = when (savedInstanceState?.containsKey(BUNDLE_CURRENT_MENU_ITEM) ?: false) {
                true -> savedInstanceState!!.getInt(BUNDLE_CURRENT_MENU_ITEM)
                false -> getDefaultMenuItemId()
            }
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toggle consumes taps on the home icon to open or close the drawer; other items go to
        // the superclass.
        return actionBarDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(BUNDLE_CURRENT_MENU_ITEM, selectedMenuItemId)
        super.onSaveInstanceState(outState)
    }

    override fun onBackPressed() {
        when(drawerLayout.isDrawerOpen(GravityCompat.START)){
            true -> closeDrawer()
            false -> if (selectedMenuItemId != getDefaultMenuItemId()) onDrawerMenuItemSelected(
                getDefaultMenuItemId()
            ) else super.onBackPressed()
        }
    }

    /**
     * If the id is not the current item, its fragment is only removed at the next selection. If it
     * is the current one, resetting the id to -1 defeats the repeat check, so the same id is
     * selected again and gets a freshly provided fragment.
     */
    protected open fun removeMenuItemContent(menuItemId: Int){
        menuItemIdsToRemove.add(menuItemId)
        if (selectedMenuItemId == menuItemId) {
            selectedMenuItemId = NON_SELECTED_MENU_ITEM_ID
            onDrawerMenuItemSelected(menuItemId)
        }
    }

    protected open fun onDrawerMenuItemSelected(menuItemId: Int) {
        if (selectedMenuItemId != menuItemId) {
            selectMenuItem(menuItemId)
        }
    }

    /**
     * The adapter is refilled and highlighted at once, but fragments change only if the id differs
     * from the current one.
     */
    protected open fun updateMenuItems(selectedMenuItemId: Int, menuItems: List<SideMenuItem>){
        sideMenu.adapter.setValues(menuItems)
        sideMenu.adapter.setSelectedByMenuItemId(selectedMenuItemId)
        onDrawerMenuItemSelected(selectedMenuItemId)
    }

    protected abstract fun getDefaultMenuItemId(): Int
    protected abstract fun buildSideMenuItems(): List<SideMenuItem>
    protected abstract fun provideFragment(menuItemId: Int): Fragment

    protected fun closeDrawer(){
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        }
    }

    protected fun openDrawer(){
        if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.openDrawer(GravityCompat.START)
        }
    }

    protected open fun getDrawerNavigationIcon(): DrawerArrowDrawable {
        return actionBarDrawerToggle.drawerArrowDrawable
    }

    private fun bindViews(){
        mdsNavigationBar = findViewById(R.id.mdsNavigationBar)
        mdsNavigationBarContainer = findViewById(R.id.mdsNavigationBarContainer)
        drawerLayout = findViewById(R.id.drawerLayout)
        sideMenu = findViewById(R.id.sideMenu)
    }

    private fun initControls(){
        setSupportActionBar(mdsNavigationBar)
        drawerLayout.addDrawerListener(actionBarDrawerToggle)
        actionBarDrawerToggle.syncState()

        sideMenu.adapter.apply {
            // A tap selects the item first and then closes the drawer.
            clickListener = { _, value ->
                onDrawerMenuItemSelected(value.id)
                closeDrawer()
            }
            setValues(buildSideMenuItems())
        }
    }

    private fun setDrawerMenuItemSelected(menuItemId: Int){
        sideMenu.adapter.setSelectedByMenuItemId(menuItemId)
    }

    private fun selectMenuItem(menuItemId: Int){
        lock.withLock {
            supportFragmentManager.beginTransaction().run {
                // Removals are queued before the lookup in setCurrentFragment, and the queue is
                // passed along so queued ids are not reused from the cache.
                removeFragmentsByMenuItemIds(this, menuItemIdsToRemove)
                hideCurrentFragment(this)
                setCurrentFragment(menuItemId, this, menuItemIdsToRemove)
                commit()
            }

            menuItemIdsToRemove.clear()

            selectedMenuItemId = menuItemId
            setDrawerMenuItemSelected(selectedMenuItemId)
        }
    }

    private fun removeFragmentsByMenuItemIds(
        fragmentTransaction: FragmentTransaction,
        menuItemIds: List<Int>
    ) {
        menuItemIds.forEach { id ->
            getCachedFragmentByMenuItemId(id)?.run {
                fragmentTransaction.remove(this)
            }
        }
    }

    private fun hideCurrentFragment(fragmentTransaction: FragmentTransaction) {
        currentFragment?.run {
            fragmentTransaction.hide(this)
            // hide only changes visibility, so the fragment's onPause is also called directly
            // here.
            this.onPause()
        }
    }

    private fun setCurrentFragment(
        menuItemId: Int,
        fragmentTransaction: FragmentTransaction,
        menuItemsToRemove: List<Int>
    ) {
        // A fragment queued for removal can still be found by its tag until the commit runs, so
        // queued ids are treated as uncached and rebuilt.
        var currentFragment: Fragment? = when(menuItemsToRemove.contains(menuItemId)) {
            true -> null
            false -> getCachedFragmentByMenuItemId(menuItemId)
        }

        when (currentFragment) {
            null -> {
                val fragmentForMenuItemId =
                    provideFragment(menuItemId)

                fragmentTransaction.add(
                    R.id.fragmentContainer,
                    fragmentForMenuItemId,
                    getTagForMenuItemId(menuItemId)
                )
                currentFragment = fragmentForMenuItemId
            }
            else -> {
                fragmentTransaction.show(currentFragment)
                // Mirrors hideCurrentFragment: the reshown cached fragment gets onResume called
                // directly.
                currentFragment.onResume()
            }
        }
        this.currentFragment = currentFragment
    }

    private fun getCachedFragmentByMenuItemId(menuItemId: Int) =
        supportFragmentManager.findFragmentByTag(getTagForMenuItemId(menuItemId))

    /**
     * Builds tags such as "MENU_DRAWER_TAG_5" for id 5, which link each item to its cached
     * fragment.
     */
    private fun getTagForMenuItemId(menuItemId: Int) = "$DRAWER_FRAGMENT_TAG$menuItemId"

    companion object {
        const val NON_SELECTED_MENU_ITEM_ID = -1

        const val BUNDLE_CURRENT_MENU_ITEM = "BUNDLE_CURRENT_MENU_ITEM"
        private const val DRAWER_FRAGMENT_TAG = "MENU_DRAWER_TAG_"
    }
}
