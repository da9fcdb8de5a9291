/*
 * Turns a booking draft and its optional booking extras into a flat list of rows for a
 * RecyclerView. The list is a header, then either an empty-state row or the extras followed by the
 * ancillaries, and always ends with an amount summary. The constructor and updateData both build
 * the list through toSelfServiceAncillariesItems. Each item carries an integer view type:
 * getItemViewType returns it, onCreateViewHolder maps it to a holder and layout, and
 * onBindViewHolder casts the item back before binding. Extra and ancillary rows pass taps to
 * onClickListener.
 */
package com.alsavex.myportal.modules.selfservices.presentation.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.request.ImageRequest
import coil.request.ImageResult

import com.alsavex.myportal.R
import com.alsavex.myportal.modules.bookings.domain.entities.BookingExtra
import com.alsavex.myportal.modules.bookings.presentation.decorators.BookingExtraDecorator
import com.alsavex.myportal.modules.selfservices.domain.entities.Ancillary
import com.alsavex.myportal.modules.selfservices.domain.entities.BookingDraft
import com.alsavex.myportal.modules.selfservices.domain.entities.toStringFormatted
import com.alsavex.myportal.modules.selfservices.presentation.adapters.SelfServiceAncillariesAdapter.SelfServiceAncillariesItem.ItemAmount
import com.alsavex.myportal.modules.selfservices.presentation.adapters.SelfServiceAncillariesAdapter.SelfServiceAncillariesItem.ItemAncillary
import com.alsavex.myportal.modules.selfservices.presentation.adapters.SelfServiceAncillariesAdapter.SelfServiceAncillariesItem.ItemEmptyList
import com.alsavex.myportal.modules.selfservices.presentation.adapters.SelfServiceAncillariesAdapter.SelfServiceAncillariesItem.ItemExtra
import com.alsavex.myportal.modules.selfservices.presentation.adapters.SelfServiceAncillariesAdapter.SelfServiceAncillariesItem.ItemHeader
import com.welriria.core.extensions.inflate
import com.welriria.core.presentation.formatters.DateFormatter
import com.welriria.core.utils.ImageLoaderUtils
import com.welriria.core.utils.ImageSizeMediaServer
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.uicommon.mds.components.MDSDivider
import com.welriria.uicommon.mds.components.MDSImageCardSmall

import java.util.Locale

class SelfServiceAncillariesAdapter(
	bookingDraft: BookingDraft,
	extras: List<BookingExtra>?,
	val locale: Locale?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	/**
	 * Replaced as a whole on every update and never changed in place; data exposes it read-only to
	 * callers.
	 */
	private var mutableData: List<SelfServiceAncillariesItem> = bookingDraft.toSelfServiceAncillariesItems(extras)
	/**
	 * Each holder captures the value this has at bind time, so rows already on screen keep the old
	 * listener until they are bound again.
	 */
	var onClickListener: ((SelfServiceAncillariesItem) -> Unit)? = null
	val data get() = mutableData

	/**
	 * Rebuilds every row and calls notifyDataSetChanged, so all visible rows are bound again with
	 * no item-level diffing.
	 */
	fun updateData(bookingDraft: BookingDraft, extras: List<BookingExtra>?) {
		mutableData = bookingDraft.toSelfServiceAncillariesItems(extras)
		notifyDataSetChanged()
	}

	/**
	 * The result always has at least three items. Example: null extras with ancillaries titled B
	 * and A gives Header, Ancillary A, Ancillary B, Amount. If extras and ancillaries are both
	 * empty, it gives Header, EmptyList, Amount.
	 */
	private fun BookingDraft.toSelfServiceAncillariesItems(
		extras: List<BookingExtra>?
	): List<SelfServiceAncillariesItem> {
		val items = mutableListOf<SelfServiceAncillariesItem>()
		items.add(ItemHeader)
		// An empty extras list is treated the same as null.
		val hasExtras = !extras.isNullOrEmpty()
		val hasAncillaries = ancillaries.isNotEmpty()
		// If no extras or ancillaries, add empty state
		if (!hasExtras && !hasAncillaries) {
			items.add(ItemEmptyList)
		} else {
			// If there are extras, add them to the list
			extras?.forEach {
				items.add(ItemExtra(it))
			}
			// Add the ancillaries sorted by title
			ancillaries
				.sortedBy { it.title }
				.forEach {
					// sortedBy is stable, so ancillaries with equal titles keep the order they
					// have in the draft.
					items.add(ItemAncillary(it))
				}
		}
		// The amount row is added in both branches, including the empty state, so it is always the
		// last position.
		items.add(ItemAmount(this))
		return items
	}

	override fun getItemCount(): Int = data.size

	/**
	 * The values come from the companion constants that each SelfServiceAncillariesItem subtype
	 * passes to its constructor.
	 */
	override fun getItemViewType(position: Int): Int = data[position].itemType

	/**
	 * Extras and ancillaries inflate the same layout but use different view types, so each gets
	 * its own holder. Any type without a case here throws.
	 */
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
		when (viewType) {
			TYPE_HEADER -> HeaderHolder(
				itemView = parent.inflate(R.layout.item_ancillaries_header)
			)

			TYPE_EXTRA -> ExtraHolder(
				itemView = parent.inflate(R.layout.item_ancillary)
			)

			TYPE_ANCILLARY -> AncillaryHolder(
				itemView = parent.inflate(R.layout.item_ancillary)
			)

			TYPE_AMOUNT -> AmountHolder(
				itemView = parent.inflate(R.layout.item_ancillaries_amount)
			)

			TYPE_EMPTY_LIST -> EmptyListHolder(
				itemView = parent.inflate(R.layout.item_ancillaries_empty)
			)

			else -> throw RuntimeException(
				"There is no type that matches the type $viewType make sure you are using types correctly"
			)
		}

	/**
	 * Dispatches on the holder class. The safe cast means that if the item at this position has a
	 * different type, the row is left as it was.
	 */
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		when (holder) {
			is HeaderHolder -> {}
			is EmptyListHolder -> {}
			is ExtraHolder -> {
				(data[position] as? ItemExtra)?.let { item ->
					holder.bind(item, onClickListener)
				}
			}

			is AncillaryHolder -> {
				(data[position] as? ItemAncillary)?.let { item ->
					holder.bind(item, onClickListener)
				}
			}

			is AmountHolder -> {
				(data[position] as? ItemAmount)?.let { item ->
					holder.bind(item, locale)
				}
			}

			else -> {
				// Do nothing, as this is not a recognized holder type
			}
		}
	}

	/**
	 * Header and empty-state rows show static layouts and need no binding.
	 */
	private class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
	private class EmptyListHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

	/**
	 * Fills a small image card from a BookingExtra. Titles, subtitles and images come from
	 * resource ids supplied by BookingExtraDecorator.
	 */
	private class ExtraHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		private val imageCard: MDSImageCardSmall = itemView.findViewById(R.id.imageCardSmall)

		fun bind(
			item: ItemExtra,
			onClickListener: ((SelfServiceAncillariesItem) -> Unit)?
		) {
			// When the decorator returns no id, the matching field is cleared below. This stops a
			// recycled card from showing the previous row's text or image.
			val decorator = BookingExtraDecorator(item.data)
			decorator.getTitleResource()?.let {
				imageCard.title = imageCard.context.getString(it)
			} ?: run {
				imageCard.title = ""
			}
			decorator.getSubtitleResource()?.let {
				imageCard.subtitle = imageCard.context.getString(it)
			} ?: run {
				imageCard.subtitle = ""
			}
			decorator.getImageResource()?.let {
				imageCard.setImageResource(it)
			} ?: run {
				imageCard.image.setImageDrawable(null)
			}
			// The tap passes the ItemExtra itself, so the listener can tell extras from
			// ancillaries by type.
			imageCard.setOnClickListener {
				onClickListener?.invoke(item)
			}
		}
	}

	/**
	 * Fills a small image card from an Ancillary. The card shows its title, the selected option's
	 * name and a remote thumbnail, and it is disabled when no option is enabled.
	 */
	private class AncillaryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		private val imageCard: MDSImageCardSmall = itemView.findViewById(R.id.imageCardSmall)

		fun bind(
			item: ItemAncillary,
			onClickListener: ((SelfServiceAncillariesItem) -> Unit)?
		) {
			val ancillary = item.data

			imageCard.title = ancillary.title ?: ""
			imageCard.subtitle = getAncillaryItemSubtitle(ancillary)
			// imageCoil is null only when the ancillary has no image URL; in that case the
			// placeholder is set just below.
			val imageCoil = ancillary.imageUrl?.let { url ->
				imageCard.image.let { imageView ->
					val loader = Coil.imageLoader(imageView.context)
					// Requests the thumbnail-sized media-server URL with Coil and draws it
					// straight into the card's image view. A failed load falls back to the same
					// placeholder used when there is no URL.
					val request = ImageRequest.Builder(imageView.context)
						.data(
							ImageLoaderUtils.getImageUrlMediaServer(
								imageView.context,
								url,
								ImageSizeMediaServer.THUMB,
								false
							)
						)
						.target(imageView)
						.listener(object : ImageRequest.Listener {
							override fun onStart(request: ImageRequest) {}
							override fun onCancel(request: ImageRequest) {}
							override fun onError(request: ImageRequest, throwable: Throwable) {
								imageCard.setImageResource(R.drawable.placeholder__ancillary)
							}

							override fun onSuccess(request: ImageRequest, metadata: ImageResult.Metadata) {}
						})
						.build()
					loader.enqueue(request)
				}
			}
			if (imageCoil == null) {
				imageCard.image.setImageResource(R.drawable.placeholder__ancillary)
			}
			// Uses isAncillaryItemEnabled, so a card whose options are all disabled stays visible
			// but disabled.
			imageCard.setEnabled(isAncillaryItemEnabled(ancillary))
			imageCard.setOnClickListener {
				onClickListener?.invoke(item)
			}
		}

		/**
		 * Returns the name of the first selected option that has a non-blank name, or the
		 * localized non-selected text. Example: options [unselected "A", selected "", selected
		 * "C"] give "C". Ancillary types other than the two handled here always get the
		 * non-selected text.
		 */
		private fun getAncillaryItemSubtitle(
			ancillary: Ancillary,
		): String {
			val nonSelectedText = imageCard.context.getString(
				R.string.bookings_ancillaries_list_ancillary_non_selected_subtitle
			)
			return when (ancillary) {
				is Ancillary.PerBooking -> {
					ancillary.options.firstOrNull {
						// selected is compared to true, so a null value counts as not selected.
						it.selected == true && !it.name.isNullOrBlank()
					}?.name
						?: nonSelectedText
				}

				is Ancillary.PerParticipant -> {
					ancillary.options.firstOrNull {
						it.selected() && !it.name.isNullOrBlank()
					}?.name
						?: nonSelectedText
				}

				else -> {
					nonSelectedText
				}
			}
		}

		/**
		 * True when at least one option is enabled. A null enabled flag on a per-booking option
		 * counts as disabled, and other ancillary types are never enabled.
		 */
		private fun isAncillaryItemEnabled(
			ancillary: Ancillary
		): Boolean {
			return when (ancillary) {
				is Ancillary.PerBooking -> {
					ancillary.options.any {
						it.enabled == true
					}
				}

				is Ancillary.PerParticipant -> {
					ancillary.options.any {
						it.enabled()
					}
				}

				else -> {
					false
				}
			}
		}
	}

	/**
	 * Binds the price summary: total and paid amounts, one row per selected ancillary option, and
	 * an optional block with the amount due, down payment and due date.
	 */
	private class AmountHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		val totalAmountText: CustomFontTextView = itemView.findViewById(R.id.totalAmountText)
		val paidAmountText: CustomFontTextView = itemView.findViewById(R.id.paidAmountText)
		val dueAmountText: CustomFontTextView = itemView.findViewById(R.id.dueAmountText)
		val depositDueDateText: CustomFontTextView = itemView.findViewById(R.id.depositDueDateText)
		val downPaymentText: CustomFontTextView = itemView.findViewById(R.id.downPaymentText)
		val ancillariesListContainerLayout: LinearLayout =
			itemView.findViewById(R.id.ancillariesListContainerLayout)
		val dueAmountLayout: LinearLayout = itemView.findViewById(R.id.dueAmountLayout)
		val dueDateLayout: LinearLayout = itemView.findViewById(R.id.dueDateLayout)
		val dueAmountDivider: MDSDivider = itemView.findViewById(R.id.dueAmountDivider)
		val totalAmountDivider: MDSDivider = itemView.findViewById(R.id.totalAmountDivider)
		val downPaymentLayout: LinearLayout = itemView.findViewById(R.id.downPaymentLayout)

		fun bind(
			item: ItemAmount,
			locale: Locale?
		) {
			val bookingDraft = item.data
			totalAmountText.text = bookingDraft.totalPrice.toStringFormatted()
			paidAmountText.text = bookingDraft.paidAmount.toStringFormatted()

			// Add each selected ancillary in a new row
			ancillariesListContainerLayout.removeAllViews()
			// The container is cleared just above on every bind; a recycled holder would otherwise
			// keep adding rows to the previous ones.
			val selectedAncillariesDetail = getSelectedAncillariesTexts(bookingDraft)
			if (selectedAncillariesDetail.isNotEmpty()) {
				selectedAncillariesDetail.forEachIndexed { index, ancillaryText ->
					val isLast = index == selectedAncillariesDetail.lastIndex
					addSelectedAncillaryRow(
						ancillariesListContainerLayout,
						ancillaryText,
						isLast
					)
				}
				ancillariesListContainerLayout.visibility = View.VISIBLE
				// The divider after the ancillary rows is shown only when there is at least one
				// row.
				totalAmountDivider.visibility = View.VISIBLE
			} else {
				ancillariesListContainerLayout.visibility = View.GONE
				totalAmountDivider.visibility = View.GONE
			}

			// Handle dueAmount and downPayment logic
			val dueAmount = bookingDraft.dueAmount
			// The due-payment block appears only for a positive due amount. A null or zero amount
			// hides all four of its views together.
			if (dueAmount != null && dueAmount.amount > 0.0) {
				dueAmountLayout.visibility = View.VISIBLE
				downPaymentLayout.visibility = View.VISIBLE
				dueDateLayout.visibility = View.VISIBLE
				dueAmountDivider.visibility = View.VISIBLE
				dueAmountText.text = dueAmount.toStringFormatted()
				// Inside a visible due block, a missing down payment hides only its own row.
				bookingDraft.downPaymentAmount?.let {
					downPaymentText.text = it.toStringFormatted()
				} ?: run {
					downPaymentLayout.visibility = View.GONE
				}
				// The due date is formatted with DateFormatter.toShort in the adapter's locale,
				// and a missing date hides its row.
				bookingDraft.dueDatePayment?.let { date ->
					locale?.let {
						depositDueDateText.text = DateFormatter.toShort(date, it)
					}
				} ?: run {
					dueDateLayout.visibility = View.GONE
				}
			} else {
				dueAmountLayout.visibility = View.GONE
				downPaymentLayout.visibility = View.GONE
				dueDateLayout.visibility = View.GONE
				dueAmountDivider.visibility = View.GONE
			}
		}

		/**
		 * Inflating with the parent and attachToRoot false gives the row layout params of the
		 * parent's type, which the cast below relies on. Every row except the last gets a small
		 * bottom margin.
		 */
		private fun addSelectedAncillaryRow(
			parentLayout: LinearLayout,
			text: String,
			isLastItem: Boolean
		) {
			val inflater = LayoutInflater.from(parentLayout.context)
			val itemView = inflater.inflate(
				R.layout.item_ancillaries_amount_detail,
				parentLayout,
				false
			)
			val uiText: CustomFontTextView = itemView.findViewById(R.id.descriptionItemText)
			uiText.text = text
			if (!isLastItem) {
				val params = itemView.layoutParams as ViewGroup.MarginLayoutParams
				params.bottomMargin = itemView.context.resources.getDimensionPixelSize(
					R.dimen.f_dimens__small
				)
				itemView.layoutParams = params
			}
			parentLayout.addView(itemView)
		}

		/**
		 * Lists selected, named options in draft order, unsorted, unlike the card rows. Example: a
		 * selected per-booking option "Insurance" gives "1x Insurance", and a per-participant
		 * option "Meal" selected for 3 participants gives "3x Meal".
		 */
		fun getSelectedAncillariesTexts(bookingDraft: BookingDraft): List<String> {
			return buildList {
				bookingDraft.ancillaries.forEach { ancillary ->
					when (ancillary) {
						is Ancillary.PerBooking -> {
							ancillary.options
								.filter { it.selected == true && !it.name.isNullOrBlank() }
								.forEach {
									add("1x ${it.name}")
								}
						}

						is Ancillary.PerParticipant -> {
							ancillary.options
								.filter { it.selected() && !it.name.isNullOrBlank() }
								.forEach {
									val count = it.numOfParticipants()
									val name = it.name
									add("${count}x $name")
								}
						}

						else -> {
						}
					}
				}
			}
		}
	}

	/**
	 * Every row type carries the view-type constant that onCreateViewHolder switches on. The
	 * header and empty-state rows are singletons because they hold no data.
	 */
	sealed class SelfServiceAncillariesItem(val itemType: Int) {
		object ItemHeader : SelfServiceAncillariesItem(TYPE_HEADER)
		object ItemEmptyList : SelfServiceAncillariesItem(TYPE_EMPTY_LIST)
		data class ItemExtra(val data: BookingExtra) : SelfServiceAncillariesItem(TYPE_EXTRA)
		data class ItemAncillary(val data: Ancillary) : SelfServiceAncillariesItem(TYPE_ANCILLARY)
		data class ItemAmount(val data: BookingDraft) : SelfServiceAncillariesItem(TYPE_AMOUNT)
	}

	/**
	 * The values must stay distinct, because getItemViewType and onCreateViewHolder identify rows
	 * by them alone.
	 */
	companion object {
		private const val TYPE_HEADER = 0
		private const val TYPE_EXTRA = 1
		private const val TYPE_ANCILLARY = 2
		private const val TYPE_AMOUNT = 3
		private const val TYPE_EMPTY_LIST = 4
	}
}
