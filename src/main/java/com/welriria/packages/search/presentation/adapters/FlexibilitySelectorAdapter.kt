/*
 * A RecyclerView adapter that lists date-flexibility choices, with an optional header row above
 * them showing the title. When title is non-null, position 0 is the header and every item position
 * moves down by one. getItemViewType, getItemCount and onBindViewHolder all apply that same
 * offset. A tap on a row passes its Item to itemClickListener, which is looked up at click time.
 */
package com.welriria.packages.search.presentation.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.extensions.inflate
import com.welriria.packages.R
import com.welriria.packages.search.domain.entities.DateFlexibility
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.uicommon.mds.components.MDSCellButton
import kotlin.properties.Delegates

class FlexibilitySelectorAdapter(
    var itemClickListener: ((Item) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Any reassignment, even to an equal list, redraws every row.
     */
    var data: List<Item> by Delegates.observable(emptyList()) { _, _, _ ->
        notifyDataSetChanged()
    }

    var title: String? by Delegates.observable(null) { _, _, _ ->
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Without a title there is no header, so position 0 is an ordinary item.
        return if (title != null && position == 0) {
            TYPE_HEADER
        } else {
            TYPE_ITEM
        }
    }

    override fun getItemCount(): Int {
        // For example, three items with a title give four rows.
        return if (title != null) {
            data.size + 1
        } else {
            data.size
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> HeaderHolder(parent.context.inflate(R.layout.item_bottom_sheet_header, parent, false))

            TYPE_ITEM -> FlexibilitySelectorHolder(
                parent.context.inflate(R.layout.item_flexibility_selector, parent, false)
            )

            else -> {
                // Only the two types from getItemViewType can reach here.
                throw RuntimeException("There is no type that matches the type $viewType make sure you are using types correctly")
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is FlexibilitySelectorHolder -> {
                // With a title, position 1 maps to data[0].
                val item = if (title != null) {
                    data[position - 1]
                } else {
                    data[position]
                }

                // The listener is read when the click happens, so one assigned after binding still
                // receives taps.
                holder.bind(item, clickListener = {
                    itemClickListener?.invoke(it)
                })
            }

            is HeaderHolder -> {
                holder.bind(title)
            }
        }
    }

    data class Item(
        val flexibility: DateFlexibility,
        val title: String,
    )

    private class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val itemTitleText: CustomFontTextView = view.findViewById(R.id.itemTitleText)

        fun bind(title: String?) {
            itemTitleText.text = title.getOrDefault()
        }
    }

    private class FlexibilitySelectorHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val cellButton: MDSCellButton = view.findViewById(R.id.itemCellButton)

        fun bind(
            item: Item,
            clickListener: (Item) -> Unit,
        ) {
            cellButton.title = item.title
            // Each bind replaces the click listener left by a recycled holder, so a tap reports
            // the item currently shown.
            cellButton.setOnClickListener {
                clickListener.invoke(item)
            }
        }
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
    }
}
