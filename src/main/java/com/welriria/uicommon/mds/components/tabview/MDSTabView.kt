/*
 * Extends TabLayout so that every tab shows an inflated CustomFontTextView, styled with one text
 * style when selected and another when not. The styles come from XML attributes or
 * applyTextStyles. Tab views are rebuilt whenever a tab is added, changes selection, the linked
 * ViewPager swaps adapters, or the observed adapter reports a data change. Nested observer classes
 * route those pager events back to refreshAllTabsCustomViews.
 */
package com.welriria.uicommon.mds.components.tabview

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.StyleRes
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.welriria.uicommon.R
import com.welriria.uicommon.internal.CustomFontTextView

internal class MDSTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TabLayout(context, attrs, defStyleAttr) {

    private var adapterChangeListener: AdapterChangeListener? = null
    private var pagerAdapterObserver: PagerAdapterObserver? = null
    /**
     * Remembers which adapter holds pagerAdapterObserver, so the observer can be unregistered from
     * it before being registered on the current one.
     */
    private var observedAdapter: PagerAdapter? = null

    /**
     * Both stay null until applyTextStyles runs; while null, setTabCustomView inflates views
     * without applying any style.
     */
    @StyleRes private var textStyleRes : Int? = null
    @StyleRes private var selectedTextStyleRes : Int? = null


    init {

        // When attrs are absent, no styles are set; when attrs are present but an attribute is
        // missing, it defaults to Body_Medium.
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.MDSTabView).apply {
                val textStyle = getResourceId(
                    R.styleable.MDSTabView_tabTextStyle,
                    R.style.AppTheme_Material_Text_Body_Medium
                )
                val selectedTextStyle = getResourceId(
                    R.styleable.MDSTabView_tabSelectedTextStyle,
                    R.style.AppTheme_Material_Text_Body_Medium
                )
                // The values are already read into locals, so the typed array can be recycled
                // before the styles are applied.
                recycle()

                applyTextStyles(textStyle, selectedTextStyle)
            }
        }
    }


    /**
     * Stores both styles, then rebuilds every existing tab so the change shows at once.
     */
    fun applyTextStyles(@StyleRes textStyleRes : Int, @StyleRes selectedTextStyleRes : Int) {
        this.textStyleRes = textStyleRes
        this.selectedTextStyleRes = selectedTextStyleRes

        refreshAllTabsCustomViews()
    }


    /**
     * Each addTab overload lets TabLayout insert the tab first, then replaces its view with a
     * styled custom one.
     */
    override fun addTab(tab: Tab) {
        super.addTab(tab)
        setTabCustomView(tab)
    }


    override fun addTab(tab: Tab, position: Int) {
        super.addTab(tab, position)
        setTabCustomView(tab)
    }


    override fun addTab(tab: Tab, setSelected: Boolean) {
        super.addTab(tab, setSelected)
        setTabCustomView(tab)
    }


    override fun addTab(tab: Tab, position: Int, setSelected: Boolean) {
        super.addTab(tab, position, setSelected)
        setTabCustomView(tab)
    }


    /**
     * super recreates tabs from the pager's adapter, so the refresh right after gives those new
     * tabs custom views.
     */
    override fun setupWithViewPager(viewPager: ViewPager?) {
        super.setupWithViewPager(viewPager)

        refreshAllTabsCustomViews()

        if (viewPager != null) {
            // The single listener instance is removed before being added, so calling this again
            // with the same pager does not register it twice.
            if (adapterChangeListener != null) {
                viewPager.removeOnAdapterChangeListener(adapterChangeListener!!)
            }

            if (adapterChangeListener != null) {
                viewPager.addOnAdapterChangeListener(adapterChangeListener!!)
            } else {
                adapterChangeListener = AdapterChangeListener(this)
                viewPager.addOnAdapterChangeListener(adapterChangeListener!!)
            }

            // The observer is moved from the previously observed adapter to this pager's adapter,
            // keeping at most one registration from this view.
            viewPager.adapter?.run {
                if (pagerAdapterObserver != null) {
                    observedAdapter?.unregisterDataSetObserver(pagerAdapterObserver!!)
                }

                if (pagerAdapterObserver != null) {
                    registerDataSetObserver(pagerAdapterObserver!!)
                } else {
                    pagerAdapterObserver = PagerAdapterObserver(this@MDSTabView)
                    registerDataSetObserver(pagerAdapterObserver!!)
                }
                observedAdapter = this
            }
        }

        // Selection changes flip a tab between the selected and unselected style, so both the old
        // and the new tab are rebuilt.
        addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabReselected(tab: Tab) {

            }

            override fun onTabUnselected(tab: Tab) {
                setTabCustomView(tab)
            }

            override fun onTabSelected(tab: Tab) {
                setTabCustomView(tab)
            }
        })
    }


    /**
     * The loop visits indices 0 to count-1; for example, count 3 rebuilds tabs 0, 1 and 2. Nothing
     * happens when there are no tabs.
     */
    private fun refreshAllTabsCustomViews() {
        val count = tabCount
        if (count > 0) {
            var index = 0
            do {
                val i = index
                index = i + 1
                getTabAt(i)?.let {
                    setTabCustomView(it)
                }
            } while (index < count)
        }
    }


    private fun setTabCustomView(tab: Tab) {
        // It is inflated without a parent, since the tab becomes its owner once it is assigned as
        // the custom view.
        val customTab = LayoutInflater.from(context)
            .inflate(R.layout.view_mds_tab_view_custom_tab, null) as CustomFontTextView

        val textStyle = if (tab.isSelected) selectedTextStyleRes else textStyleRes

        if (textStyle != null) {
            customTab.applyStyle(textStyle)
            // The text colour is set after the style, so TabLayout's tabTextColors is the last
            // colour applied.
            customTab.setTextColor(tabTextColors)
        }

        tab.customView = null
        tab.customView = customTab

    }


    /**
     * Rebuilds every tab whenever the observed adapter reports changed or invalidated data.
     */
    private class PagerAdapterObserver (
        private val tabView: MDSTabView
    ) : DataSetObserver() {

        override fun onChanged() {
            tabView.refreshAllTabsCustomViews()
        }

        override fun onInvalidated() {
            tabView.refreshAllTabsCustomViews()
        }
    }


    /**
     * Rebuilds every tab when the ViewPager swaps its adapter.
     */
    private class AdapterChangeListener(
        private val tabView: MDSTabView
    ) : ViewPager.OnAdapterChangeListener {

        override fun onAdapterChanged(
            viewPager: ViewPager,
            oldAdapter: PagerAdapter?,
            newAdapter: PagerAdapter?
        ) {
            tabView.refreshAllTabsCustomViews()
        }
    }

}
