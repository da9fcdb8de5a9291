/*
 * Lays out a scrollable side menu as one vertical column holding a header slot, the menu items and
 * a footer slot, in that order. All three sit inside a single LinearLayout, which is the one child
 * the ScrollView holds. The adapter places the menu item views into menuItemsContainer and is
 * handed that container when it is created and whenever it is replaced.
 */
package com.welriria.uicommon.mds.components.sidemenu

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import kotlin.properties.Delegates

class MDSSideMenu @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    private val mainContainer = LinearLayout(context).apply {
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        orientation = LinearLayout.VERTICAL
    }
    private val headerContainer = FrameLayout(context).apply {
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
    /**
     * Internal, so code in the same module can reach the item views, and it is the only container
     * the adapter is given.
     */
    internal val menuItemsContainer = LinearLayout(context).apply {
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        orientation = LinearLayout.VERTICAL
    }
    private val footerContainer = FrameLayout(context).apply {
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * On each assignment the old item views are cleared and the new adapter, read back through the
     * property, is pointed at the same container. The initial adapter is attached the same way in
     * its apply block, because the observer does not run for the initial value.
     */
    var adapter: SideMenuAdapter by Delegates.observable(
            SideMenuAdapter().apply { setParentViewGroup(menuItemsContainer) }
            ) { property, oldValue, newValue ->
        menuItemsContainer.removeAllViews()
        adapter.setParentViewGroup(menuItemsContainer)
    }

    init {
        mainContainer.addView(headerContainer)
        mainContainer.addView(menuItemsContainer)
        mainContainer.addView(footerContainer)
        addView(mainContainer)
    }

    /**
     * Replaces rather than stacks, so the header slot holds at most one view; addFooterView works
     * the same way for the footer.
     */
    fun addHeaderView(view: View) {
        removeHeaderView()
        headerContainer.addView(view)
    }

    fun removeHeaderView() {
        headerContainer.removeAllViews()
    }

    fun addFooterView(view: View) {
        removeFooterView()
        footerContainer.addView(view)
    }

    fun removeFooterView() {
        footerContainer.removeAllViews()
    }

}
