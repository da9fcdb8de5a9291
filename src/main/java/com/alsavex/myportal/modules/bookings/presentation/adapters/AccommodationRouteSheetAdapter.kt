/*
 * Fills a bottom-sheet list with route entries, each a Map or Documents item showing its text,
 * with an optional header row for the title at the top. Row count, view type and the index into
 * data all shift by one when title is non-null, so three methods must stay in step:
 * getItemViewType marks position 0 as the header, getItemCount adds one, and onBindViewHolder
 * subtracts one before indexing data. Tapping a row's cell passes that item to the optional click
 * listener.
 */
package com.alsavex.myportal.modules.bookings.presentation.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.alsavex.myportal.R
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.extensions.inflate
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.uicommon.mds.components.MDSDivider

class AccommodationRouteSheetAdapter(
    private var data: List<AccommodationRouteAdapterItem>,
    private val title: String?,
    private var itemClickListener: ((AccommodationRouteAdapterItem) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaces the whole list and rebinds every row. Because title is fixed at construction, the
     * header stays present or absent across updates.
     */
    fun updateData(newData: List<AccommodationRouteAdapterItem>) {
        data = newData
        notifyDataSetChanged()
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
    }

    override fun getItemViewType(position: Int) = when {
        title != null && position == 0 -> TYPE_HEADER
        else -> TYPE_ITEM
    }

    /**
     * With a title and an empty list, the sheet shows only the header row.
     */
    override fun getItemCount() = if (title != null) {
        data.size + 1
    } else {
        data.size
    }

    /**
     * Any view type other than the two that getItemViewType produces throws a RuntimeException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        TYPE_HEADER -> HeaderHolder(parent.context.inflate(R.layout.item_bottom_sheet_header, parent, false))
        TYPE_ITEM -> AccommodationRouteViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_booking_accommodation_routes_bottomsheet, parent, false
            )
        )
        else -> throw RuntimeException(
            "There is no type that matches the type $viewType make sure you are using types correctly"
        )
    }

    /**
     * Example: with a title and three items there are four rows. Position 2 binds data[1], and
     * only position 3, the last row, hides its divider. Without a title, position 2 binds data[2]
     * and is itself the last row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = when (holder) {
        is AccommodationRouteViewHolder -> holder.bind(
            data[position - if (title != null) 1 else 0],
            position != itemCount - 1,
            itemClickListener

        )
        is HeaderHolder -> {
            holder.bind(title)
        }
        else -> Unit
    }

    private class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val itemTitleText: CustomFontTextView = view.findViewById(R.id.itemTitleText)

        fun bind(title: String?) {
            itemTitleText.text = title.getOrDefault()
        }
    }

    private class AccommodationRouteViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val cellLayout: RelativeLayout = view.findViewById(R.id.cellLayout)
        private val titleText: CustomFontTextView = view.findViewById(R.id.titleText)
        private val dividerView: MDSDivider = view.findViewById(R.id.dividerView)

        fun bind(
            item: AccommodationRouteAdapterItem,
            showDivider: Boolean,
            itemClickListener: ((AccommodationRouteAdapterItem) -> Unit)? = null
        ) {
            titleText.text = item.text
            dividerView.visibility = if (showDivider) View.VISIBLE else View.GONE
            // The item is captured when the row is bound, and a null listener makes the tap do
            // nothing.
            cellLayout.setOnClickListener { itemClickListener?.invoke(item) }
        }
    }

    /**
     * Both subclasses are data classes, so two items of the same subclass with equal text compare
     * equal.
     */
    sealed class AccommodationRouteAdapterItem(open val text: String) {

        data class Map(override val text: String) : AccommodationRouteAdapterItem(text)

        data class Documents(override val text: String) : AccommodationRouteAdapterItem(text)
    }
}
