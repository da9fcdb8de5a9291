/*
 * Builds a booking's documents list for a RecyclerView with one header row, then at most one
 * ski-material row, then one row per document. updateData stores the booking and flattens it and
 * the document list into AdapterItem entries. Each entry's viewType decides which holder
 * onCreateViewHolder builds and how onBindViewHolder casts the entry. Document and ski-material
 * rows use the same item layout but bind different content. Taps go out through the two nullable
 * listener properties, whose values are handed to each row when it is bound.
 */
package com.alsavex.myportal.modules.bookings.presentation.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.alsavex.myportal.R
import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.modules.bookings.domain.entities.BookingDocument
import com.alsavex.myportal.modules.bookings.domain.entities.BookingSkiMaterial
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.extensions.inflate
import com.welriria.uicommon.internal.ColorScheme
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.uicommon.mds.components.MDSButton
import com.welriria.uicommon.mds.components.MDSStampLabel

class BookingDocumentsRecyclerViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes; every AdapterItem carries one of these, and onCreateViewHolder throws for
     * any other value.
     */
    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_DOCUMENT = 1
        private const val TYPE_SKI_MATERIAL = 2
    }

    /**
     * Called with the document whose button was tapped. The value is handed to each row at bind
     * time, so reassigning it only reaches rows bound afterwards.
     */
    var clickListener: ((BookingDocument) -> Unit)? = null
    /**
     * Called with whether any of the booking's ski materials is new, as computed when the
     * ski-material row was bound.
     */
    var skiMaterialClickListener: ((Boolean) -> Unit)? = null

    /**
     * Set only by updateData. adapterItems starts empty, so getItemCount is zero and no row reads
     * booking before that call.
     */
    private lateinit var booking: Booking
    private var adapterItems: List<AdapterItem> = emptyList()

    override fun getItemCount(): Int {
        return adapterItems.size
    }

    /**
     * The type comes from the stored entry rather than from the position, so the ski-material row
     * may or may not sit at index 1.
     */
    override fun getItemViewType(position: Int): Int {
        return adapterItems[position].viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> HeaderViewHolder(parent.inflate(R.layout.item_booking_document_header))
            TYPE_DOCUMENT -> DocumentViewHolder(parent.inflate(R.layout.item_booking_document))
            // Reuses the document layout, which is why SkiMaterialViewHolder looks up the same
            // view ids as DocumentViewHolder.
            TYPE_SKI_MATERIAL -> SkiMaterialViewHolder(parent.inflate(R.layout.item_booking_document))
            else -> throw RuntimeException("There is no type that matches the type $viewType" + " + make sure you are using types correctly")
        }
    }

    /**
     * Header rows bind nothing. The casts hold because toAdapterItems pairs each entry class with
     * its own type constant; any other pairing would throw ClassCastException here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DocumentViewHolder) {
            val itemData = adapterItems[position] as AdapterItem.Document
            val document = itemData.document
            holder.bind(document, booking.isPaid, clickListener)
        } else if (holder is SkiMaterialViewHolder) {
            val skiMaterials = (adapterItems[position] as AdapterItem.SkiMaterials).skiMaterials
            holder.bind(skiMaterials, skiMaterialClickListener)
        }
    }

    /**
     * Replaces the whole list and redraws every row through notifyDataSetChanged, without per-item
     * change events.
     */
    fun updateData(booking: Booking, documents: List<BookingDocument>) {
        this.booking = booking
        this.adapterItems = toAdapterItems(booking, documents)
        notifyDataSetChanged()
    }

    /*
    Private methods & classes
     */
    private fun toAdapterItems(booking: Booking, documents: List<BookingDocument>): List<AdapterItem> {
        // Example: two ski materials and three documents give Header, SkiMaterials, Document,
        // Document, Document, which is five rows. Null or empty ski materials drop the second
        // entry. With no documents the list still holds the header.
        val adapterItems = mutableListOf<AdapterItem>()
        adapterItems.add(AdapterItem.Header(TYPE_HEADER))

        booking.skiMaterials?.let { skiMaterials ->
            if (skiMaterials.isNotEmpty()) {
                adapterItems.add(AdapterItem.SkiMaterials(TYPE_SKI_MATERIAL, skiMaterials))
            }
        }

        adapterItems.addAll(documents.map { AdapterItem.Document(TYPE_DOCUMENT, it) })

        return adapterItems
    }

    /**
     * The view type is passed in when an entry is built rather than fixed by its subclass, so
     * toAdapterItems must supply the matching constant.
     */
    private sealed class AdapterItem(open val viewType: Int) {
        data class Header(override val viewType: Int) : AdapterItem(viewType)
        data class Document(override val viewType: Int, val document: BookingDocument) : AdapterItem(viewType)
        data class SkiMaterials(override val viewType: Int, val skiMaterials: List<BookingSkiMaterial>) : AdapterItem(viewType)
    }

    /*
    View holders
     */
    private class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)
    private class DocumentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleText: CustomFontTextView = view.findViewById(R.id.titleText)
        val descriptionText: CustomFontTextView = view.findViewById(R.id.descriptionText)
        val infoStampLabel: MDSStampLabel = view.findViewById(R.id.infoStampLabel)
        val documentTypeImage: AppCompatImageView = view.findViewById(R.id.documentTypeImage)
        val downloadButton: MDSButton = view.findViewById(R.id.downloadButton)

        /**
         * The flags are checked in this order: invoice, voucher, route, travel sheet, magazine,
         * and only the first match sets the title and icon. If none is set, both views are left as
         * they were.
         */
        fun bind(document: BookingDocument, isBookingPaid: Boolean, listener: ((BookingDocument) -> Unit)?) {
            document.run {
                if (document.isInvoice) {
                    titleText.setText(R.string.bookings_booking_documents_type_invoice)
                    documentTypeImage.setImageResource(R.drawable.icon__document__invoice)
                } else if (document.isVoucher) {
                    titleText.setText(R.string.bookings_booking_documents_type_voucher)
                    documentTypeImage.setImageResource(R.drawable.icon__document__voucher)
                } else if (document.isRoute) {
                    titleText.setText(R.string.bookings_booking_documents_type_route)
                    documentTypeImage.setImageResource(R.drawable.icon__document__route)
                } else if (document.isTravelSheet) {
                    titleText.setText(R.string.bookings_booking_documents_type_travel_sheet)
                    documentTypeImage.setImageResource(R.drawable.icon__document__travel_sheet)
                } else if (document.isMagazine) {
                    titleText.setText(R.string.bookings_booking_documents_type_magazine)
                    documentTypeImage.setImageResource(R.drawable.icon__document__magazine)
                }

                val context: Context = itemView.context

                // Downloadable documents show their name under a download label. All others show
                // their filename under an open label.
                if (document.isDownloadableDocument) {
                    downloadButton.text = context.getString(R.string.bookings_booking_documents_download_document)
                    descriptionText.text = document.name?.getOrDefault()
                } else {
                    downloadButton.text = context.getString(R.string.bookings_booking_documents_open_document)
                    descriptionText.text = document.filename?.getOrDefault()
                }

                // The paid stamp takes precedence, so a new invoice on a paid booking shows "paid"
                // and not "new". The final branch hides the label so a reused row does not keep an
                // earlier stamp.
                if (document.isInvoice && isBookingPaid) {
                    infoStampLabel.colorScheme = ColorScheme.createColorScheme(context, R.style.AppTheme_ColorScheme_States_Success_Light)
                    infoStampLabel.text = context.getString(R.string.bookings_booking_documents_invoice_paid)
                    infoStampLabel.visibility = View.VISIBLE
                } else if (document.isNew) {
                    infoStampLabel.colorScheme = ColorScheme.createColorScheme(context, R.style.AppTheme_ColorScheme_States_Info_Light)
                    infoStampLabel.text = context.getString(R.string.bookings_booking_documents_new_document)
                    infoStampLabel.visibility = View.VISIBLE
                } else {
                    infoStampLabel.visibility = View.GONE
                }

                // Inside run, this is the bound document, so the click passes the document this
                // row was last bound to.
                downloadButton.setOnClickListener {
                    listener?.invoke(this)
                }
            }
        }
    }

    private class SkiMaterialViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleText: CustomFontTextView = view.findViewById(R.id.titleText)
        val descriptionText: CustomFontTextView = view.findViewById(R.id.descriptionText)
        val infoStampLabel: MDSStampLabel = view.findViewById(R.id.infoStampLabel)
        val documentTypeImage: AppCompatImageView = view.findViewById(R.id.documentTypeImage)
        val downloadButton: MDSButton = view.findViewById(R.id.downloadButton)

        /**
         * A single row stands for the whole ski-material list, with fixed title, subtitle, icon
         * and open label.
         */
        fun bind(skiMaterials: List<BookingSkiMaterial>, listener: ((Boolean) -> Unit)?) {
            val context: Context = itemView.context
            // Example: three materials where only one has isNew set give true, so the new stamp
            // shows and a tap passes true.
            val isAnyNewSkiMaterial = skiMaterials.any { it.isNew }

            titleText.setText(R.string.bookings_booking_documents_type_ski_material)
            descriptionText.setText(R.string.bookings_booking_documents_ski_material_subtitle)
            documentTypeImage.setImageResource(R.drawable.icon__document__ski_material)
            downloadButton.text = context.getString(R.string.bookings_booking_documents_open_document)

            if (isAnyNewSkiMaterial) {
                infoStampLabel.colorScheme = ColorScheme.createColorScheme(context, R.style.AppTheme_ColorScheme_States_Info_Light)
                infoStampLabel.text = context.getString(R.string.bookings_booking_documents_new_document)
                infoStampLabel.visibility = View.VISIBLE
            } else {
                infoStampLabel.visibility = View.GONE
            }

            // Passes the flag computed at bind time. It is not re-evaluated when the button is
            // clicked.
            downloadButton.setOnClickListener {
                listener?.invoke(isAnyNewSkiMaterial)
            }
        }
    }

}
