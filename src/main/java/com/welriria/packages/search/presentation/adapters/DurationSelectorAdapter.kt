/*
 * Lists duration options in a RecyclerView, with an optional header row shown only while title is
 * non-null. With a title, position 0 is the header and every option shifts down by one row. Both
 * the view-type check and the option lookup therefore test title the same way. Assigning data or
 * title triggers a full refresh, and option clicks are forwarded to itemClickListener when it is
 * set.
 */
package com.welriria.packages.search.presentation.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.extensions.inflate
import com.welriria.packages.R
import com.welriria.packages.search.domain.entities.SearchFilterOption
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.uicommon.mds.components.MDSCellButton
import kotlin.properties.Delegates

/**
 * Shows the available search duration options in a modal
 */
class DurationSelectorAdapter(var itemClickListener: ((SearchFilterOption) -> Unit)? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every assignment refreshes the whole list, even if the same list is assigned again.
     */
    var data: List<SearchFilterOption> by Delegates.observable(listOf()) { _, _, _ -> notifyDataSetChanged() }

    var title: String? by Delegates.observable(null) { _, _, _ -> notifyDataSetChanged() }

    override fun getItemViewType(position: Int): Int =
        if (title != null && position == 0) {
            TYPE_HEADER
        } else {
            TYPE_ITEM
        }

    /**
     * For example, three options with a title give 4 rows, or 3 rows without one.
     */
    override fun getItemCount(): Int = if (title != null) { data.size + 1 } else { data.size }

    /**
     * Only the two types returned by getItemViewType reach here, and any other value throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        TYPE_HEADER -> {
            HeaderHolder(parent.context.inflate(R.layout.item_bottom_sheet_header, parent, false))
        }
        TYPE_ITEM -> {
            DurationSelectorHolder(parent.context.inflate(R.layout.item_duration_selector, parent, false))
        }
        else -> throw RuntimeException("There is no type that matches the type $viewType make sure you are using types correctly")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderHolder -> {
                holder.bind(title)
            }
            is DurationSelectorHolder -> {
                // The one-row shift: with a title, position 2 maps to data[1].
                val searchFilterOption = if (title != null) data[position - 1] else data[position]
                // The listener is looked up at click time, so replacing it later also affects
                // bound rows, and a null listener ignores clicks.
                holder.bind(searchFilterOption) { itemClickListener?.invoke(it) }
            }
        }
    }

    private class DurationSelectorHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val cellButton: MDSCellButton = view.findViewById(R.id.itemCellButton)

        fun bind(item: SearchFilterOption, clickListener: (SearchFilterOption) -> Unit) {
            cellButton.title = item.caption.getOrDefault()
            // Each bind replaces the click listener, so a recycled view reports the item it
            // currently shows.
            cellButton.setOnClickListener { clickListener(item) }
        }
    }

    private class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val itemTitleText: CustomFontTextView = view.findViewById(R.id.itemTitleText)

        fun bind(title: String?) {
            itemTitleText.text = title.getOrDefault()
        }
    }

    companion object {
        /**
         * These are distinct keys matched in onCreateViewHolder and have no other meaning.
         */
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
    }
}
