/*
 * Shows a list of Filter objects as checkable cells. Each cell is labelled with a localized title
 * from HotspotsFilterDecorator, and the list is sorted by that title. The constructor and
 * refreshData both rebuild the internal list, and refreshData also notifies so that every row
 * rebinds. Checking a cell writes isSelected directly onto the Filter instances that were passed
 * in, so any holder of those same objects sees the change; getSelectedItems reads the flags back.
 * Unchecking the only selected cell checks it again, so at least one stays selected.
 */
package com.alsavex.myportal.modules.hotspots.presentation.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alsavex.myportal.R
import com.alsavex.myportal.modules.hotspots.domain.entities.Filter
import com.alsavex.myportal.modules.hotspots.presentation.decorators.HotspotsFilterDecorator
import com.welriria.uicommon.mds.components.MDSSelectableCellButton

class HotspotsFiltersRecyclerViewAdapter(context: Context, filterList:List<Filter>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One entry per Filter, kept in localized-title order, so list indexes here are adapter
     * positions.
     */
    private val data = mutableListOf<FilterObject>()

    init {
        initializeAdapter(context, filterList)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every row uses the same item_hotspot_filter layout; viewType is not consulted.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_hotspot_filter, parent, false)
        return FilterViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val filterHolder = holder as FilterViewHolder
        filterHolder.bind(data[position], object: MDSSelectableCellButton.OnCheckedChangeListener {
            override fun onCheckedChanged(view: MDSSelectableCellButton, isChecked: Boolean) {
                // This drops callbacks caused by bind setting isChecked itself, so only user taps
                // change the Filter.
                if (filterHolder.isBinding) return
                if (isChecked) {
                    // adapterPosition is read when the callback fires rather than captured at bind
                    // time, because a row can move after it was bound.
                    data[filterHolder.adapterPosition].filter.isSelected = true
                }else{
                    data[filterHolder.adapterPosition].filter.isSelected = false
                    // At least one filter must stay selected
                    if (getSelectedItems().isEmpty()){
                        view.isChecked = true
                    }
                }
            }
        })
    }

    override fun getItemCount(): Int = data.size

    fun getSelectedItems(): List<Filter> {
        // The result follows the sorted display order, not the order of the list passed in.
        return data.filter { it.filter.isSelected }.map { it.filter }
    }

    fun refreshData(context: Context, filterList:List<Filter>) {
        initializeAdapter(context, filterList)
        this.notifyDataSetChanged()
    }

    private fun initializeAdapter(context: Context, filterList: List<Filter>) {
        // Clearing first makes refreshData replace the rows instead of appending to them.
        data.clear()
        val decorator = HotspotsFilterDecorator()

        for (filter in filterList) {
            val s = decorator.formatFilterTitle(context,filter.category)
            data.add(FilterObject(
                filter = filter,
                localizedType = s
            ))
        }


        // String comparison is case-sensitive by character code, so a title "beach" sorts after
        // "Zoo".
        if (data.size > 1) {
            data.sortBy { it.localizedType }
        }


    }

    private class FilterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val filterSelectable: MDSSelectableCellButton = view.findViewById(R.id.filterSelectable)
        var isBinding = false

        fun bind(filter:FilterObject, listener:MDSSelectableCellButton.OnCheckedChangeListener) {
            filterSelectable.title = filter.localizedType
            // A recycled holder still carries the listener from its previous row while isChecked
            // is set, so the flag stops that old listener from writing into data.
            isBinding = true
            filterSelectable.isChecked = filter.filter.isSelected
            isBinding = false
            filterSelectable.setOnCheckedChangeListener(listener)
        }
    }

    /**
     * Pairs each Filter with the localized title used both as the cell label and as the sort key.
     */
    internal data class FilterObject(val filter: Filter, val localizedType: String)
}
