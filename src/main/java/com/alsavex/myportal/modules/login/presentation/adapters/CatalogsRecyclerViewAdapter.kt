/*
 * Shows a list of countries, built from a map of contact domain to publication code, with an
 * optional header row. Each entry gets a display name and a flag from the
 * CountrySelectorDecorator, and entries are sorted by name without regard to case. When a title is
 * given, position 0 is the header and every item position is shifted by one. A click on a row
 * passes that row's contact domain and publication code to the listener. updateData rebuilds the
 * list and refreshes the whole adapter.
 */
package com.alsavex.myportal.modules.login.presentation.adapters

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.alsavex.myportal.R
import com.alsavex.myportal.modules.login.presentation.decorators.CountrySelectorDecorator
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.extensions.inflate
import com.welriria.uicommon.internal.CustomFontTextView

class CatalogsRecyclerViewAdapter(
    context: Context,
    contactDomainsWithPublicationCode: Map<String, String>,
    decorator: CountrySelectorDecorator,
    private val title: String?,
    private var itemClickListener: ((String, String) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
    }

    /**
     * One display row; the display name is its sort key.
     */
    private inner class CountryView(val contactDomain: String, val publicationCode: String, val name: String, val flag: Drawable?) :
        Comparable<CountryView> {
        override fun compareTo(other: CountryView): Int = String.CASE_INSENSITIVE_ORDER.compare(name, other.name)
    }

    /**
     * Rebuilt by initializeAdapter; row positions index into it after the header offset.
     */
    private var catalogsList: MutableList<CountryView> = ArrayList()
    /**
     * Declared before the init block, so it is already set when initializeAdapter uses it during
     * construction.
     */
    private val catalogConfigurations = CatalogConfigurations(context)

    init {
        initializeAdapter(context, contactDomainsWithPublicationCode, decorator)
    }

    /**
     * The header exists only when a title was given, and then it is always the first row.
     */
    override fun getItemViewType(position: Int): Int = if (title != null && position == 0) TYPE_HEADER else TYPE_ITEM

    /**
     * For example, a title and 3 countries give 4 rows; with no title, 3 rows.
     */
    override fun getItemCount(): Int = if (title != null) catalogsList.size + 1 else catalogsList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        when (viewType) {
            TYPE_HEADER -> viewHolder = HeaderHolder(parent.context.inflate(R.layout.item_bottom_sheet_header, parent, false))
            TYPE_ITEM -> viewHolder = CountryItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_country_selector, parent, false))
            else -> throw  RuntimeException("There is no type that matches the type $viewType make sure you are using types correctly")
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CountryItemViewHolder) {
            // Removes the header offset: with a title, position 2 maps to list index 1.
            val currentPosition = if (title != null) position - 1 else position
            holder.bind(catalogsList[currentPosition].name, catalogsList[currentPosition].flag)
            // The listener captures the index computed at bind time, so it reports the row that is
            // currently bound.
            holder.itemView.setOnClickListener {
                val view = catalogsList[currentPosition]
                // With no listener set, a click does nothing.
                itemClickListener?.invoke(view.contactDomain, view.publicationCode)
            }
        } else if (holder is HeaderHolder) holder.bind(title)
    }

    private fun initializeAdapter(context: Context, contactDomainsWithPublicationCode: Map<String, String>, decorator: CountrySelectorDecorator) {
        // Cleared first, so updateData replaces the rows instead of adding to them.
        catalogsList.clear()
        contactDomainsWithPublicationCode.keys.forEach { contactDomain ->
            val publicationCode = contactDomainsWithPublicationCode[contactDomain]!!

            catalogsList.add(
                CountryView(
                    contactDomain = contactDomain,
                    publicationCode = publicationCode,
                    name = decorator.getDisplayCountryFromContactDomain(context, contactDomain),
                    flag = decorator.getFlagFromLocale(context, catalogConfigurations.getLocale(publicationCode)!!)
                )
            )
        }
        // Sorts with CountryView.compareTo, so the order is by display name and ignores case.
        catalogsList.sort()
    }

    fun updateData(context: Context, contactDomainsWithPublicationCode: Map<String, String>, decorator: CountrySelectorDecorator) {
        initializeAdapter(context, contactDomainsWithPublicationCode, decorator)
        // A full refresh, because the rows may have changed in count, order and content.
        notifyDataSetChanged()
    }

    private class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val itemTitleText: CustomFontTextView = itemView.findViewById(R.id.itemTitleText)

        fun bind(title: String?) {
            itemTitleText.text = title.getOrDefault()
        }
    }

    private class CountryItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var countryText: CustomFontTextView = itemView.findViewById(R.id.countryText)
        var flagImage: AppCompatImageView = itemView.findViewById(R.id.flagImage)

        fun bind(countryText: String, countryFlag: Drawable?) {
            this.countryText.text = countryText
            this.flagImage.setImageDrawable(countryFlag)
        }
    }
}
