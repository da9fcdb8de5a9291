/*
 * Shows selectable items in a RecyclerView, with one optional header row at the top when title is
 * non-null. Assigning data or title triggers a full refresh through notifyDataSetChanged. When a
 * header is shown, every item's adapter position is one past its index in data, and getItemCount
 * and onBindViewHolder both make that shift. Clicks on an item row are forwarded to
 * itemClickListener with the bound Item.
 */
package com.welriria.packages.search.presentation.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.extensions.inflate
import com.welriria.packages.R
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.uicommon.mds.components.MDSCellButton
import kotlin.properties.Delegates

class PublicationCodeSelectorAdapter(
    var itemClickListener: ((Item) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
    }

    var data: List<Item> by Delegates.observable(emptyList()) { _, _, _ ->
        notifyDataSetChanged()
    }

    var title: String? by Delegates.observable(null) { _, _, _ ->
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 becomes a header, and only while title is set; for example, with a title
        // and 3 items, position 0 is the header and positions 1 to 3 are items.
        return if (title != null && position == 0) TYPE_HEADER else TYPE_ITEM
    }

    override fun getItemCount(): Int {
        // The header adds one row, so 3 items give a count of 4 with a title and 3 without.
        return title?.let {
            data.size + 1
        } ?: data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any viewType other than the two constants throws.
        return when (viewType) {
            TYPE_HEADER -> HeaderHolder(
                parent.context.inflate(R.layout.item_bottom_sheet_header, parent, false)
            )
            TYPE_ITEM -> WinterSummerSelectorHolder(
                parent.context.inflate(R.layout.item_publication_code_selector, parent, false)
            )
            else -> throw RuntimeException("There is no type that matches the type $viewType make sure you are using types correctly")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is WinterSummerSelectorHolder) {
            // The header occupies position 0, so position 2 with a title reads data[1]; the elvis
            // branch runs only when title is null.
            val item = title
                ?.let { data[position - 1] }
                ?: data[position]

            holder.bind(item) {
                // itemClickListener is read when the click happens, so a listener assigned after
                // binding is still used.
                itemClickListener?.invoke(it)
            }
        } else if (holder is HeaderHolder) {
            holder.bind(title)
        }
    }

    private class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val itemTitleText: CustomFontTextView = view.findViewById(R.id.itemTitleText)

        fun bind(title: String?) {
            itemTitleText.text = title.getOrDefault()
        }
    }

    private class WinterSummerSelectorHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val cellButton: MDSCellButton = view.findViewById(R.id.itemCellButton)

        fun bind(item: Item, clickListener: (Item) -> Unit) {
            cellButton.apply {
                setLeftIconImageResource(item.icon)
                title = item.title
                // The click listener is replaced on every bind, so a recycled button reports the
                // item bound to it most recently.
                setOnClickListener { clickListener(item) }
            }
        }
    }

    /**
     * The adapter displays only title and icon; catalogType and publicationCode reach the caller
     * through the click callback.
     */
    data class Item(
        val catalogType: CatalogConfigurations.CatalogType,
        val publicationCode: String,
        val title: String,
        val icon: Int
    )
}
