/*
 * Keeps items, badges, disabled positions and the title mode as state, and rebuilds every tab view
 * from them on each change through createItems, which then reapplies the selection. Selection is
 * only the isSelected flag on each child, which drives the title color list; getCurrentItem
 * reports the stored position. Positions are indices into the item list, and removeAllItems resets
 * all per-position state together.
 */
package com.welriria.uicommon.mds.components.bottomnavigation

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.color.MaterialColors
import com.welriria.uicommon.R

/**
 * Row of tabs, one per BottomNavigationItem, each an icon with an optional title and badge. A tap
 * on an enabled tab selects it through setCurrentItem(position, true).
 */
class MDSBottomNavigation @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    enum class TitleState {
        ALWAYS_SHOW,
        ALWAYS_HIDE
    }

    interface OnTabSelectedListener {
        /**
         * wasSelected is true when the tab was already the selected one. Returning false keeps the
         * previous selection.
         */
        fun onTabSelected(position: Int, wasSelected: Boolean): Boolean
    }

    private val items = mutableListOf<BottomNavigationItem>()
    /**
     * Keyed by tab position; only positions inside the item list are added.
     */
    private val badges = mutableMapOf<Int, Badge>()
    /**
     * Holds positions whose taps are ignored and whose views are dimmed.
     */
    private val disabledPositions = mutableSetOf<Int>()
    private var titleState = TitleState.ALWAYS_SHOW
    /**
     * Stays at -1 after items are added; nothing selects a tab automatically.
     */
    private var selectedPosition = NO_ITEM
    private var onTabSelectedListener: OnTabSelectedListener? = null

    init {
        orientation = HORIZONTAL
    }

    /**
     * Appends, so existing badges, disabled positions and the selection keep their indices.
     */
    fun addItems(items: List<BottomNavigationItem>) {
        this.items.addAll(items)
        createItems()
    }

    fun removeAllItems() {
        items.clear()
        badges.clear()
        disabledPositions.clear()
        selectedPosition = NO_ITEM
        createItems()
    }

    fun setTitleState(titleState: TitleState) {
        this.titleState = titleState
        createItems()
    }

    fun setOnTabSelectedListener(listener: OnTabSelectedListener?) {
        onTabSelectedListener = listener
    }

    /**
     * The selected position, or -1 when no tab is selected.
     */
    fun getCurrentItem(): Int = selectedPosition

    /**
     * Selects the tab at the position; with useCallback the listener is asked first. A position
     * outside the items is ignored.
     */
    fun setCurrentItem(position: Int, useCallback: Boolean) {
        // Example: with three items, position 3 or -1 returns here without asking the listener.
        if (position !in items.indices) return
        val wasSelected = position == selectedPosition
        val listener = onTabSelectedListener
        // The listener is consulted only with useCallback; a false answer leaves the selection
        // untouched, and setCurrentItem(position, false) skips it altogether.
        if (useCallback && listener != null && !listener.onTabSelected(position, wasSelected)) return
        selectedPosition = position
        // Only flips the isSelected flags; no views are rebuilt.
        updateSelection()
    }

    @JvmOverloads
    fun setBadgeAtPosition(position: Int, badge: Badge = Badge(defaultBadgeColor())) {
        if (position !in items.indices) return
        badges[position] = badge
        createItems()
    }

    fun removeBadge(position: Int) {
        // Rebuilds only when a badge was actually removed.
        if (badges.remove(position) != null) createItems()
    }

    fun enableItemAtPosition(position: Int) {
        // Set.remove returns false for a position that was not disabled, so no needless rebuild
        // happens.
        if (disabledPositions.remove(position)) createItems()
    }

    fun disableItemAtPosition(position: Int) {
        // add returns false for an already disabled position, which again avoids a rebuild.
        if (position in items.indices && disabledPositions.add(position)) createItems()
    }

    private fun createItems() {
        // Every change rebuilds all tabs from scratch, so per-view state set from outside is lost.
        removeAllViews()
        items.forEachIndexed { position, item ->
            addView(createItemView(position, item), LayoutParams(0, dp(ITEM_HEIGHT_DP), 1f))
        }
        // New views start unselected, so the selection has to be reapplied after each rebuild.
        updateSelection()
    }

    private fun createItemView(position: Int, item: BottomNavigationItem): View {
        val icon = ImageView(context).apply {
            setImageDrawable(item.getIconDrawable(context))
        }
        // A badge view exists only for positions that have a badge.
        val badge = badges[position]?.let {
            View(context).apply {
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(it.backgroundColor)
                }
            }
        }
        val iconContainer = FrameLayout(context).apply {
            addView(icon, FrameLayout.LayoutParams(dp(ICON_SIZE_DP), dp(ICON_SIZE_DP), Gravity.CENTER))
            badge?.let {
                addView(it, FrameLayout.LayoutParams(dp(BADGE_SIZE_DP), dp(BADGE_SIZE_DP), Gravity.TOP or Gravity.END))
            }
        }
        val title = TextView(context).apply {
            text = item.title
            setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_TEXT_SIZE_SP)
            setTextColor(titleColors())
            gravity = Gravity.CENTER
            maxLines = 1
            // GONE rather than INVISIBLE, so a hidden title takes no space and the icon centers in
            // the tab.
            visibility = if (titleState == TitleState.ALWAYS_SHOW) View.VISIBLE else View.GONE
        }
        return LinearLayout(context).apply {
            orientation = VERTICAL
            gravity = Gravity.CENTER
            contentDescription = item.title
            // The container is 32 dp wide and 24 dp high: the 24 dp icon is centered with 4 dp on
            // each side, and the 8 dp dot sits in its top-right corner.
            addView(iconContainer, LayoutParams(dp(ICON_SIZE_DP + BADGE_SIZE_DP), dp(ICON_SIZE_DP)))
            addView(title, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            val enabled = position !in disabledPositions
            isEnabled = enabled
            // Disabled tabs are drawn at 40 percent opacity.
            alpha = if (enabled) 1f else DISABLED_ALPHA
            setOnClickListener {
                // Checked against the current set at click time, in addition to the rebuild that
                // follows any change.
                if (position !in disabledPositions) setCurrentItem(position, true)
            }
        }
    }

    private fun updateSelection() {
        for (index in 0 until childCount) {
            // Child index equals item position because createItems adds exactly one child per
            // item, in order.
            getChildAt(index).isSelected = index == selectedPosition
        }
    }

    /**
     * The first matching state wins: a selected tab gets the accent color, every other tab the
     * inactive one.
     */
    private fun titleColors(): ColorStateList = ColorStateList(
        arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
        intArrayOf(
            ResourcesCompat.getColor(resources, R.color.c_color__mds_bottom_navigation__icon_accent, null),
            ResourcesCompat.getColor(resources, R.color.c_color__mds_bottom_navigation__icon_inactive, null)
        )
    )

    private fun defaultBadgeColor(): Int =
        MaterialColors.getColor(this, com.google.android.material.R.attr.colorError, Color.RED)

    /**
     * The result is truncated: 8 dp at a density of 2.625 gives exactly 21 px, and any fraction
     * would be dropped.
     */
    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()

    private companion object {
        const val NO_ITEM = -1
        const val ITEM_HEIGHT_DP = 56
        const val ICON_SIZE_DP = 24
        const val BADGE_SIZE_DP = 8
        const val TITLE_TEXT_SIZE_SP = 12f
        const val DISABLED_ALPHA = 0.4f
    }
}
