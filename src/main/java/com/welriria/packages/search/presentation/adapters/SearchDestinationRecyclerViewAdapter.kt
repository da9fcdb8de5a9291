/*
 * Keeps the full list in data and the visible subset in shownData, with query deciding whether an
 * extra row sits at position 0. Setting data clears query and shows everything; the Filter reads
 * data on a worker thread and publishResults, on the main thread, writes query and shownData
 * together before refreshing the whole list. getItemCount, getItemViewType and onBindViewHolder
 * all go through hasAllDestinationsRow, so they stay in step only while query and shownData change
 * together with a notifyDataSetChanged call. Both row types inflate the same layout and differ
 * only in how they bind.
 */
package com.welriria.packages.search.presentation.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.extensions.inflate
import com.welriria.core.utils.Utils
import com.welriria.packages.R
import com.welriria.packages.search.domain.entities.SearchFilterOption
import com.welriria.uicommon.mds.components.MDSCellButton
import kotlin.properties.Delegates

/**
 * Shows the destination options in the order given (country, then its regions, sub-regions and
 * cities), each level indented one step further, below an "all destinations" row. The filter keeps
 * the destinations whose caption contains the typed text, ignoring case; while a text is typed the
 * "all destinations" row is left out.
 */
class SearchDestinationRecyclerViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    /**
     * Read at click time, so assigning a new listener also affects rows already bound; null makes
     * taps do nothing.
     */
    var destinationClickListener: ((SearchFilterOption) -> Unit)? = null
    var allDestinationsClickListener: (() -> Unit)? = null

    /**
     * Season of the publication; the "all destinations" row shows its icon (sun or mountain).
     */
    var catalogType: CatalogConfigurations.CatalogType? by Delegates.observable(null) { _, _, _ -> notifyDataSetChanged() }

    /**
     * Setting the list shows it whole again; a text typed before is not reapplied.
     */
    var data: List<SearchFilterOption> by Delegates.observable(emptyList()) { _, _, newValue ->
        query = ""
        // Because query was cleared first, the "all destinations" row comes back, so the count
        // becomes newValue.size + 1.
        shownData = newValue
        notifyDataSetChanged()
    }

    /**
     * Trimmed text of the last published filter run; blank means the "all destinations" row is
     * shown.
     */
    private var query: String = ""
    /**
     * Either data itself or a filtered copy of data, in the same order.
     */
    private var shownData: List<SearchFilterOption> = emptyList()

    /**
     * Computed on every call rather than stored, so it can never disagree with query.
     */
    private val hasAllDestinationsRow: Boolean
        get() = query.isBlank()

    /**
     * Example: no text and 3 destinations give positions 0 to 3; position 0 is the "all
     * destinations" row and 1 to 3 map to shownData[0] to shownData[2].
     */
    override fun getItemViewType(position: Int): Int =
        if (hasAllDestinationsRow && position == 0) TYPE_ALL_DESTINATIONS else TYPE_DESTINATION

    /**
     * Example: a typed text matching 2 destinations gives exactly 2 rows and no extra row.
     */
    override fun getItemCount(): Int = if (hasAllDestinationsRow) shownData.size + 1 else shownData.size

    /**
     * Only the two constants ever come from getItemViewType, so the throwing branch is reached
     * only if they change out of step.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        TYPE_ALL_DESTINATIONS -> AllDestinationsHolder(parent.context.inflate(R.layout.item_search_destination, parent, false))
        TYPE_DESTINATION -> DestinationHolder(parent.context.inflate(R.layout.item_search_destination, parent, false))
        else -> throw RuntimeException("There is no type that matches the type $viewType make sure you are using types correctly")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AllDestinationsHolder -> holder.bind(catalogType) { allDestinationsClickListener?.invoke() }
            is DestinationHolder -> {
                // The "all destinations" row takes position 0 while no text is typed.
                val destination = if (hasAllDestinationsRow) shownData[position - 1] else shownData[position]
                holder.bind(destination) { destinationClickListener?.invoke(it) }
            }
        }
    }

    /**
     * A new Filter object is built on each call.
     */
    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // A null constraint and a text of only spaces both become empty, which restores the
            // full list.
            val text = constraint?.toString()?.trim().orEmpty()
            val filtered = if (text.isEmpty()) {
                data
            } else {
                // A null caption counts as empty, so it never matches a non-empty text.
                data.filter { it.caption.orEmpty().contains(text, ignoreCase = true) }
            }
            return FilterResults().apply {
                // The trimmed text travels with its list so query and shownData always come from
                // the same run.
                values = Pair(text, filtered)
                count = filtered.size
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // The cast checks only that values is a Pair; null results leave the list as it is.
            val (text, filtered) = results?.values as? Pair<String, List<SearchFilterOption>> ?: return
            query = text
            shownData = filtered
            notifyDataSetChanged()
        }
    }

    private class AllDestinationsHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val cellButton: MDSCellButton = view.findViewById(R.id.itemCellButton)

        fun bind(catalogType: CatalogConfigurations.CatalogType?, clickListener: () -> Unit) {
            cellButton.title = itemView.context.getString(R.string.packages_quick_search_destination_placeholder)
            // A null catalogType falls to the else branch and shows no icon.
            when (catalogType) {
                CatalogConfigurations.CatalogType.SUMMER -> {
                    cellButton.leftItemType = MDSCellButton.LeftItemType.ICON
                    cellButton.setLeftIconImageResource(R.drawable.m_icon__sun)
                }
                CatalogConfigurations.CatalogType.WINTER -> {
                    cellButton.leftItemType = MDSCellButton.LeftItemType.ICON
                    cellButton.setLeftIconImageResource(R.drawable.m_icon__mountain)
                }
                else -> cellButton.leftItemType = MDSCellButton.LeftItemType.NONE
            }
            cellButton.setPaddingRelative(0, 0, 0, 0)
            // Set on every bind so a recycled view never keeps an older listener.
            cellButton.setOnClickListener { clickListener() }
        }
    }

    private class DestinationHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val cellButton: MDSCellButton = view.findViewById(R.id.itemCellButton)

        fun bind(destination: SearchFilterOption, clickListener: (SearchFilterOption) -> Unit) {
            cellButton.title = destination.caption.getOrDefault()
            cellButton.leftItemType = MDSCellButton.LeftItemType.NONE
            // Countries sit at the left edge; regions, sub-regions and cities one step further each.
            val level = with(destination.metadata) {
                // Checks run in order, so metadata matching several types takes the first level;
                // metadata matching none is placed like a country.
                when {
                    hasCountryType() -> 0
                    hasRegionType() -> 1
                    hasSubRegionType() -> 2
                    hasCityType() -> 3
                    else -> 0
                }
            }
            // Example: a city at level 3 gets 16 * 3 = 48 dp of start padding; setting it on every
            // bind clears the indent a recycled view kept from a deeper row.
            cellButton.setPaddingRelative(Utils.dpToPx(INDENT_DP * level), 0, 0, 0)
            cellButton.setOnClickListener { clickListener(destination) }
        }
    }

    companion object {
        private const val TYPE_ALL_DESTINATIONS = 0
        private const val TYPE_DESTINATION = 1
        private const val INDENT_DP = 16
    }
}
