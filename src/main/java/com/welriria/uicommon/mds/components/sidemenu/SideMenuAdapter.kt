/*
 * Turns a list of SideMenuItem values into side-menu rows, each with an icon, a title, an optional
 * badge dot and a divider. Selection and badges are tracked by position. Changing the selected
 * position, the click listener or the badge set calls notifyDataSetChanged, so rows are rebuilt
 * through onCreateView. When the list is replaced, onValuesChanged remaps badge positions through
 * item ids so badges follow their items. The id-based helpers turn an id into a position and yield
 * -1 when no item has it.
 */
package com.welriria.uicommon.mds.components.sidemenu

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import com.welriria.core.extensions.inflate
import com.welriria.uicommon.R
import com.welriria.uicommon.internal.CircleView
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.uicommon.internal.SimpleViewAdapter
import kotlin.properties.Delegates.observable

class SideMenuAdapter(initialValues: List<SideMenuItem> = listOf()) :
    SimpleViewAdapter<SideMenuItem>(initialValues) {

    /**
     * Called with the clicked row's position and item. Assigning it triggers a full redraw.
     */
    var clickListener: ((Int, SideMenuItem) -> Unit)? by observable(null) { _, _, _ ->
        notifyDataSetChanged()
    }

    /**
     * A value of -1, which setSelectedByMenuItemId stores for an unknown id, matches no row, so
     * nothing is drawn selected.
     */
    var selectedPosition by observable(0) { _, _, _ ->
        notifyDataSetChanged()
    }

    /**
     * Holds positions, not ids, so it must be remapped whenever the list changes. It can hold -1
     * after a badge is set for an unknown id.
     */
    private val showBadgePositions = mutableSetOf<Int>()

    override fun onCreateView(position: Int, parent: ViewGroup, value: SideMenuItem): View {
        val resources = parent.resources
        val root = parent.inflate(R.layout.item_mds_side_menu)
        val iconImage: ImageView = root.findViewById(R.id.iconImage)
        val titleText: CustomFontTextView = root.findViewById(R.id.titleText)
        val badgeCircleView: CircleView = root.findViewById(R.id.badgeCircleView)
        val dividerView: View = root.findViewById(R.id.dividerView)

        root.isSelected = position == selectedPosition

        titleText.text = value.title

        iconImage.setImageDrawable(ResourcesCompat.getDrawable(resources, value.iconResId, null))

        badgeCircleView.isVisible = position in showBadgePositions

        // Every row except the last gets a divider. With 3 items, positions 0 and 1 show one.
        dividerView.isVisible = position < values.size - 1

        root.setOnClickListener {
            clickListener?.invoke(position, value)
        }

        return root
    }

    override fun onValuesChanged(oldValues: List<SideMenuItem>, newValues: List<SideMenuItem>) {
        super.onValuesChanged(oldValues, newValues)
        // Keep badges on the same items (matched by id) at their new positions
        val oldItemIds = mutableSetOf<Int>()
        // Negative entries, left by setBadgeVisibility for an id that was not found, are skipped
        // rather than used as an index into oldValues.
        showBadgePositions.forEach { position ->
            if (position >= 0) {
                oldItemIds.add(oldValues[position].id)
            }
        }
        showBadgePositions.clear()
        // Example: a badge at old position 0 on id 7 moves to position 2 if id 7 now sits there.
        newValues.forEachIndexed { position, menu ->
            if (menu.id in oldItemIds) {
                showBadgePositions.add(position)
            }
        }
    }

    /**
     * Linear scan that returns the first matching index, or -1 when there is none.
     */
    fun getPositionByMenuItemId(id: Int): Int {
        for (i in values.indices) {
            if (values[i].id == id) {
                return i
            }
        }
        return -1
    }

    fun getItemByMenuItemId(id: Int): SideMenuItem? {
        val position = getPositionByMenuItemId(id)
        return values.getOrNull(position)
    }

    fun setSelectedByMenuItemId(id: Int) {
        selectedPosition = getPositionByMenuItemId(id)
    }

    /**
     * The position is stored as given, with no range check against values.
     */
    fun setBadgeVisibility(position: Int, show: Boolean) {
        if (show) {
            showBadgePositions.add(position)
        } else {
            showBadgePositions.remove(position)
        }
        notifyDataSetChanged()
    }

    fun setBadgeVisibilityByMenuItemId(itemId: Int, show: Boolean) {
        setBadgeVisibility(getPositionByMenuItemId(itemId), show)
    }

}
