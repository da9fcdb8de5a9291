/*
 * Shows a header row followed by one row per library license. Position 0 always maps to the header
 * type and every later position to a license row. So the item count is the list size plus one, and
 * the row at position p binds data[p - 1]. updateData replaces the list reference and rebinds
 * every visible row.
 */
package com.alsavex.myportal.modules.about.presentation.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alsavex.myportal.R
import com.alsavex.myportal.modules.about.domain.entities.LibraryLicense
import com.welriria.uicommon.internal.CustomFontTextView

class LicensesRecyclerViewAdapter(private var data: List<LibraryLicense>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
    }

    fun updateData(licenses: List<LibraryLicense>){
        data = licenses
        // Every row is redrawn because the new list is not compared with the old one, and no
        // per-item change animations run.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType){
            TYPE_HEADER -> {
                HeaderViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_about_license_header, parent, false))
            }
            TYPE_ITEM -> {
                LicenseViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_about_license, parent, false))
            }
            else -> {
                // Reached only if a view type other than the two constants from getItemViewType
                // arrives here.
                throw RuntimeException("There is no type that matches the type $viewType make sure you are using types correctly")
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder){
            is LicenseViewHolder -> {
                // The header takes position 0, so everything is shifted by one: position 3 shows
                // the third license, data[2].
                val licenseIndex = position - 1
                holder.bind(data[licenseIndex])
            }
            is HeaderViewHolder -> {
                holder.bind()
            }
        }
    }

    override fun getItemCount(): Int {
        // One extra slot for the header, so an empty list still gives a count of 1 and shows only
        // the header.
        return data.size+1
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            // The header is chosen purely by position, so it stays first even when the data list
            // is empty.
            0 -> TYPE_HEADER //header viewHolder
            else -> TYPE_ITEM //license viewHolder
        }
    }

    private class LicenseViewHolder(view: View): RecyclerView.ViewHolder(view){
        var title: CustomFontTextView = view.findViewById(R.id.titleText)
        var description: CustomFontTextView = view.findViewById(R.id.descriptionText)
        fun bind(license: LibraryLicense){
            title.text = license.name
            description.text = license.description
        }
    }

    private class HeaderViewHolder(view: View): RecyclerView.ViewHolder(view){
        var headerText: CustomFontTextView = view.findViewById(R.id.headerText)
        fun bind(){
        }
    }
}
