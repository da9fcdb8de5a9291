/*
 * Shows transport type filter options as checkable cells, each with a localized caption and a
 * checked state taken from its SearchFilterOption. When the user toggles a cell, the option bound
 * to that row is passed to clickListener. Assigning data refreshes every row. The listener is
 * captured when a row is bound, so it should be set before rows are bound.
 */
package com.welriria.packages.search.presentation.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welriria.packages.R
import com.welriria.packages.search.domain.entities.SearchFilterOption
import com.welriria.uicommon.mds.components.MDSSelectableCellButton
import kotlin.properties.Delegates

/**
 * Adapter for displaying available transport type search filter options
 */
class SearchTransportTypeRecyclerViewAdapter(
    data: List<LocalizedTransportTypeSearchFilterOption>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The constructor value becomes the initial data without a notification, because the
     * observable callback runs only on later assignments.
     */
    var data: List<LocalizedTransportTypeSearchFilterOption> by Delegates.observable(data) { _, _, _ -> notifyDataSetChanged() }
    /**
     * This value is handed to each holder at bind time, so assigning it later affects only rows
     * bound afterwards.
     */
    var clickListener: ((LocalizedTransportTypeSearchFilterOption) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SearchTransportTypeViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_search_filter_transport_type,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SearchTransportTypeViewHolder) {
            holder.bind(data[position], clickListener)
        }
    }

    override fun getItemCount(): Int = data.size

    class SearchTransportTypeViewHolder(view: View): RecyclerView.ViewHolder(view) {

        val transportTypeCheck: MDSSelectableCellButton = view.findViewById(R.id.transportTypeCheck)

        fun bind(transportType: LocalizedTransportTypeSearchFilterOption, itemClickListener: ((LocalizedTransportTypeSearchFilterOption) -> Unit)?) {
            transportTypeCheck.title = transportType.localizedCaption
            // The previous listener is cleared before the state is set, so a recycled holder does
            // not report this change for its previous item.
            transportTypeCheck.setOnCheckedChangeListener(null)
            // The adapter never writes the new state back into the option; it only reports the
            // toggle.
            transportTypeCheck.isChecked = transportType.searchFilterOption.isSelected
            transportTypeCheck.setOnCheckedChangeListener(object : MDSSelectableCellButton.OnCheckedChangeListener {
                override fun onCheckedChanged(view: MDSSelectableCellButton, isChecked: Boolean) {
                    // The callback receives the option captured at bind time rather than the new
                    // isChecked value, so its isSelected still holds the state from before the
                    // toggle.
                    itemClickListener?.invoke(transportType)
                }
            })
        }
    }

    /**
     * Each entry pairs the caption to display with the domain filter option it represents.
     */
    data class LocalizedTransportTypeSearchFilterOption(val localizedCaption: String, val searchFilterOption: SearchFilterOption)
}
