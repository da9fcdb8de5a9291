/*
 * Lists accommodations by name in a bottom sheet, with an optional header row for the title at the
 * top. A tap on a row is reported to the optional click listener together with that Accommodation.
 * When title is non-null, getItemViewType reserves position 0 for the header, getItemCount counts
 * one extra row, and onBindViewHolder shifts the position down by one before reading data. These
 * three methods must therefore change together.
 */
package com.alsavex.myportal.modules.bookings.presentation.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.alsavex.myportal.R
import com.alsavex.myportal.modules.bookings.domain.entities.Accommodation
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.extensions.inflate
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.uicommon.mds.components.MDSDivider

class AccommodationsBottomSheetAdapter(
    private var data: List<Accommodation>, private val title: String?,
    private var clickListener: ((Accommodation) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Swaps in the new list and redraws all rows through notifyDataSetChanged, without per-item
     * change animations.
     */
    fun updateData(accommodations: List<Accommodation>) {
        data = accommodations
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
     * Example: a title with two accommodations gives three rows, and positions 1 and 2 map to
     * data[0] and data[1].
     */
    override fun getItemCount() = if (title != null) {
        data.size + 1
    } else {
        data.size
    }

    /**
     * An unexpected view type throws instead of returning a holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        TYPE_HEADER -> HeaderHolder(parent.context.inflate(R.layout.item_bottom_sheet_header, parent, false))
        TYPE_ITEM -> AccommodationViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_booking_accommodations_bottomsheet, parent, false
            )
        )
        else -> throw RuntimeException(
            "There is no type that matches the type $viewType make sure you are using types correctly"
        )
    }

    /**
     * As in the route sheet adapter, the divider is shown on every row except the last.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = when (holder) {
        is AccommodationViewHolder -> holder.bind(
            data[position - if (title != null) 1 else 0],
            position != itemCount - 1,
            clickListener
        )
        is HeaderHolder -> {
            holder.bind(title)
        }
        else -> Unit
    }

    private class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val itemTitleText: CustomFontTextView = view.findViewById(R.id.itemTitleText)

        /**
         * This holder is only created when title is non-null, since getItemViewType yields
         * TYPE_HEADER only in that case.
         */
        fun bind(title: String?) {
            itemTitleText.text = title.getOrDefault()
        }
    }

    class AccommodationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val accommodationNameText: CustomFontTextView =
            view.findViewById(R.id.accommodationNameText)
        private val contentLayout: RelativeLayout = view.findViewById(R.id.contentLayout)
        private val dividerView: MDSDivider = view.findViewById(R.id.dividerView)

        fun bind(
            accommodation: Accommodation,
            showDivider: Boolean,
            listener: ((Accommodation) -> Unit)?
        ) {
            accommodationNameText.text = accommodation.name.getOrDefault()
            // The click listener and the divider are reset on every bind, because a recycled
            // holder may have shown another accommodation before.
            contentLayout.setOnClickListener { listener?.invoke(accommodation) }
            dividerView.visibility = if (!showDivider) View.GONE else View.VISIBLE
        }
    }
}
