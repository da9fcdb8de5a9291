/*
 * Two activities subclass SideMenuActivity and BottomNavigationActivity. Each offers the same
 * three sections with ids 1 to 3 and an empty SectionFragment per section. The tests launch each
 * activity, switch sections either by clicking a side menu row or by calling setCurrentItem on the
 * bottom navigation, then look fragments up by tag. A test passes when the chosen section's
 * fragment is added and visible and the first section's is not. The tags the tests expect end in
 * the item id.
 */
package com.welriria.uicommon

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.welriria.core.CoreTestApplication
import com.welriria.uicommon.mds.components.bottomnavigation.BottomNavigationActivity
import com.welriria.uicommon.mds.components.bottomnavigation.BottomNavigationItem
import com.welriria.uicommon.mds.components.bottomnavigation.MDSBottomNavigation
import com.welriria.uicommon.mds.components.sidemenu.SideMenuActivity
import com.welriria.uicommon.mds.components.sidemenu.SideMenuItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper

/** Two screens with three sections each, the way the app's menus build theirs. */
class SectionFragment : Fragment()

/**
 * setTheme runs before super.onCreate so the theme is already in force when the base class builds
 * its layout.
 */
class ThreeSectionSideMenuActivity : SideMenuActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme_UICommon)
        super.onCreate(savedInstanceState)
    }
    /**
     * Id 1 is "Bookings", and the first check expects MENU_DRAWER_TAG_1 to be shown at launch.
     */
    override fun getDefaultMenuItemId() = 1
    /**
     * Ids are i + 1, which gives 1, 2 and 3; these match the tag suffixes the tests look up.
     */
    override fun buildSideMenuItems() = listOf("Bookings", "Vouchers", "Help").mapIndexed { i, title ->
        SideMenuItem(i + 1, title, R.drawable.c_drawable__mds_placeholder)
    }
    /**
     * Every id gets the same fragment class, so the tests tell sections apart only by their tags.
     */
    override fun provideFragment(menuItemId: Int): Fragment = SectionFragment()
}

class ThreeSectionBottomNavigationActivity : BottomNavigationActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme_UICommon)
        super.onCreate(savedInstanceState)
    }
    override fun getDefaultMenuItemId() = 1
    /**
     * As in the side menu, ids run from 1 to 3 while the navigation's item positions run from 0 to
     * 2.
     */
    override fun buildMainMenu(context: Context) = listOf("Bookings", "Vouchers", "Help").mapIndexed { i, title ->
        BottomMenuItem(i + 1, BottomNavigationItem(context, title, R.drawable.c_drawable__mds_placeholder, true))
    }
    override fun provideFragment(menuItemId: Int): Fragment = SectionFragment()
}

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApplication::class)
class NavigationTest {

    /**
     * Depth-first search in child index order that returns the first TextView whose text equals
     * the given string exactly, or null when none matches.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    /**
     * A null lookup counts as not shown, so assertFalse also passes when the fragment was never
     * created at all.
     */
    private fun Fragment?.isShown() = this != null && isAdded && !isHidden

    @Test
    fun sideMenuShowsTheChosenSection() {
        val activity = Robolectric.buildActivity(ThreeSectionSideMenuActivity::class.java).setup().get()
        val fragments = activity.supportFragmentManager
        assertTrue(fragments.findFragmentByTag("MENU_DRAWER_TAG_1").isShown())

        // a row of the menu is the clickable view around its title
        var row = activity.findViewById<View>(R.id.sideMenu).withText("Vouchers")!!
        // Climbs from the title TextView through its parents to the first view that has a click
        // listener, which is the menu row.
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        // Lets queued main-thread work, such as the fragment switch, run before the tags are
        // checked.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(fragments.findFragmentByTag("MENU_DRAWER_TAG_2").isShown())
        assertFalse(fragments.findFragmentByTag("MENU_DRAWER_TAG_1").isShown())
    }

    @Test
    fun bottomNavigationShowsTheChosenTab() {
        val activity = Robolectric.buildActivity(ThreeSectionBottomNavigationActivity::class.java).setup().get()
        val navigation = activity.findViewById<MDSBottomNavigation>(R.id.bottomNavigation)
        // Positions are zero-based: position 0 is the item with id 1.
        assertEquals(0, navigation.getCurrentItem())

        navigation.setCurrentItem(2, true)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(2, navigation.getCurrentItem())
        // Position 2 is the third item, id 3, so its fragment is expected under MENU_DRAWER_TAG_3.
        assertTrue(activity.supportFragmentManager.findFragmentByTag("MENU_DRAWER_TAG_3").isShown())
        assertFalse(activity.supportFragmentManager.findFragmentByTag("MENU_DRAWER_TAG_1").isShown())
    }
}
