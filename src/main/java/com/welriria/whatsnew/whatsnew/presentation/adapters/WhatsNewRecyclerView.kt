/*
 * Adapts a list of WhatsNewItem entries for a RecyclerView whose first row is a version header and
 * whose remaining rows are item cards. Position 0 maps to the header type and position n maps to
 * data[n - 1], so the row count is one more than the size of data. Reassigning appVersion or data
 * refreshes the whole list. The click listener is captured when a row binds, so rows bound before
 * it is set do nothing on tap until they rebind.
 */
package com.welriria.whatsnew.whatsnew.presentation.adapters

import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import coil.load
import coil.transform.RoundedCornersTransformation

import com.welriria.core.classes.SemVer
import com.welriria.core.extensions.inflate
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.whatsnew.R
import com.welriria.whatsnew.whatsnew.domain.entities.WhatsNewItem

import kotlin.properties.Delegates

class WhatsNewRecyclerView(
    appVersion: SemVer,
    data: List<WhatsNewItem> = emptyList()
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The observable delegates call notifyDataSetChanged on every assignment, even when the new
     * value equals the old one.
     */
    var appVersion: SemVer by Delegates.observable(appVersion) { _, _, _ -> notifyDataSetChanged() }
    var data: List<WhatsNewItem> by Delegates.observable(data) { _, _, _ -> notifyDataSetChanged() }

    /**
     * Receives the tapped item and its resolved link string.
     */
    var moreInfoClickListener: ((WhatsNewItem, String) -> Unit)? = null

    override fun getItemCount(): Int {
        // The extra row is the header, so an empty data list still shows one row.
        return data.size + 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when (viewType) {

            TYPE_HEADER -> {
                val view = parent.inflate(R.layout.item_whats_new_header)
                HeaderViewHolder(view)
            }

            TYPE_ITEM -> {
                val view = parent.inflate(R.layout.item_whats_new)
                ItemViewHolder(view)
            }

            else -> {
                // getItemViewType only returns 0 or 1, so any other view type fails fast here.
                throw RuntimeException(
                    "There is no type that matches the type $viewType " +
                        "make sure you are using types correctly"
                )
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Position 0 is the header, so items are shifted by one
        if (holder is HeaderViewHolder)
            holder.bind(appVersion)
        else if (holder is ItemViewHolder)
            // For example, position 3 binds data[2].
            holder.bind(data[position - 1], moreInfoClickListener)
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) TYPE_HEADER else TYPE_ITEM
    }

    private class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val headerText: CustomFontTextView = view.findViewById(R.id.headerText)

        /**
         * Formats the version truncated to the MINOR level into the title string.
         */
        fun bind(appVersion: SemVer) {
            headerText.text = itemView.context.getString(
                R.string.whats_new_screen_title,
                appVersion.toString(SemVer.Version.MINOR)
            )
        }
    }

    private class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val iconImage: AppCompatImageView = view.findViewById(R.id.iconImage)
        val titleText: CustomFontTextView = view.findViewById(R.id.titleText)
        val descriptionText: CustomFontTextView = view.findViewById(R.id.descriptionText)
        val moreInfoText: CustomFontTextView = view.findViewById(R.id.moreInfoText)

        fun bind(
            item: WhatsNewItem,
            listener: ((WhatsNewItem, String) -> Unit)?
        ) {

            iconImage.load(item.category.iconResId) {
                transformations(
                    RoundedCornersTransformation(iconImage.context.resources.getDimension(R.dimen.f_radius__large))
                )
            }

            titleText.setText(item.titleResId)
            descriptionText.setText(item.descriptionResId)

            // A link counts as missing when the item has no link resource or the resource resolves
            // to a blank string, and in that case the action text is hidden.
            val link: String? = item.linkResId?.let { itemView.context.getString(it) }
            // Both branches set visibility explicitly because a recycled view keeps the state of
            // the row it last showed.
            if (link.isNullOrBlank()) {
                moreInfoText.visibility = View.GONE
            } else {
                moreInfoText.setText(moreInfoText.context.getString(R.string.whats_new_screen_item_action_button))
                moreInfoText.visibility = View.VISIBLE
                moreInfoText.setOnClickListener {
                    listener?.invoke(item, link)
                }
            }
        }
    }

    companion object {

        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
    }
}
