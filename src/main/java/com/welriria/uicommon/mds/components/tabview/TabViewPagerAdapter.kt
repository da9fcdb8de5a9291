package com.welriria.uicommon.mds.components.tabview

import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.PagerAdapter

/**
 * Pager adapter for an MDSTabView: one fragment per tab, titled by the text given with it. Adding
 * a fragment or clearing the list updates the pager at once; fragments no longer in the list are
 * removed from the fragment manager.
 */
class TabViewPagerAdapter(private val fragmentManager: FragmentManager) : PagerAdapter() {

    private val fragments = mutableListOf<Fragment>()
    private val titles = mutableListOf<String>()

    private var currentTransaction: FragmentTransaction? = null
    private val removedInTransaction = mutableSetOf<Fragment>()

    fun addFragment(fragment: Fragment, title: String) {
        fragments.add(fragment)
        titles.add(title)
        notifyDataSetChanged()
    }

    fun clear() {
        fragments.clear()
        titles.clear()
        notifyDataSetChanged()
    }

    /**
     * Scrolls the first scroll view inside the page's fragment, if its view exists.
     */
    fun scrollTo(position: Int, x: Int, y: Int) {
        fragments.getOrNull(position)?.view?.let(::findScrollableView)?.scrollTo(x, y)
    }

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    /**
     * A fragment keeps its page while it is in the list; one that was cleared is dropped.
     */
    override fun getItemPosition(`object`: Any): Int =
        fragments.indexOf(`object`).takeIf { it >= 0 } ?: POSITION_NONE

    override fun startUpdate(container: ViewGroup) {
        // Fragments restored by the fragment manager after recreation are not in the new list.
        fragmentManager.fragments
            .filter { it.id == container.id && it.isAdded && it !in fragments }
            .forEach(::removeFragment)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = fragments[position]
        if (!fragment.isAdded) {
            transaction().add(container.id, fragment)
        }
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        removeFragment(`object` as Fragment)
    }

    override fun finishUpdate(container: ViewGroup) {
        currentTransaction?.commitNowAllowingStateLoss()
        currentTransaction = null
        removedInTransaction.clear()
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean = (`object` as Fragment).view === view

    private fun removeFragment(fragment: Fragment) {
        if (removedInTransaction.add(fragment)) {
            transaction().remove(fragment)
        }
    }

    private fun transaction(): FragmentTransaction =
        currentTransaction ?: fragmentManager.beginTransaction().also { currentTransaction = it }

    private fun findScrollableView(view: View): View? {
        if (view is ScrollView || view is NestedScrollView) return view
        if (view is ViewGroup) {
            for (index in 0 until view.childCount) {
                findScrollableView(view.getChildAt(index))?.let { return it }
            }
        }
        return null
    }
}
