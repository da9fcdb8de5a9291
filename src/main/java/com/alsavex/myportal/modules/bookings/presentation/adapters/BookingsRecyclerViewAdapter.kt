/*
 * Builds one scrolling list for a bookings screen that mixes a find-bookings prompt or a
 * health-and-safety banner, vouchers, benefits, current bookings and previous bookings.
 * toHeaderDividerItem flattens the input lists into HeaderDividerItem rows in a fixed order and
 * stores them in mutableData. getItemViewType reports each row's type, and onCreateViewHolder uses
 * it to pick a holder class and layout. onBindViewHolder then casts the row back to its item class
 * and fills the views. The date today and the hasVouchers and hasBenefits flags live beside the
 * rows and are read at bind time, so updateData replaces all of them together before refreshing.
 */
package com.alsavex.myportal.modules.bookings.presentation.adapters

import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.request.ImageRequest

import com.alsavex.myportal.R
import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.modules.bookings.presentation.adapters.items.BenefitItem
import com.alsavex.myportal.modules.bookings.presentation.adapters.items.BookingItem
import com.alsavex.myportal.modules.bookings.presentation.adapters.items.BookingPreviousItem
import com.alsavex.myportal.modules.bookings.presentation.adapters.items.DividerItem
import com.alsavex.myportal.modules.bookings.presentation.adapters.items.FindBookingsItem
import com.alsavex.myportal.modules.bookings.presentation.adapters.items.HeaderDividerItem
import com.alsavex.myportal.modules.bookings.presentation.adapters.items.HeaderItem
import com.alsavex.myportal.modules.bookings.presentation.adapters.items.HealthAndSafetyItem
import com.alsavex.myportal.modules.bookings.presentation.adapters.items.VoucherAndBenefitHeaderItem
import com.alsavex.myportal.modules.bookings.presentation.adapters.items.VoucherItem
import com.alsavex.myportal.modules.bookings.presentation.components.Banner
import com.alsavex.myportal.modules.bookings.presentation.configurations.BookingDecoratorFactory
import com.alsavex.myportal.modules.bookings.presentation.decorators.BookingDecorator
import com.alsavex.myportal.modules.users.domain.entities.Benefit
import com.alsavex.myportal.modules.vouchers.domain.entities.Voucher
import com.alsavex.myportal.modules.vouchers.presentation.decorators.VoucherDecorator
import com.alsavex.myportal.modules.vouchers.presentation.widgets.VoucherTicketView
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.extensions.inflate
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.uicommon.mds.components.MDSButton
import com.welriria.uicommon.mds.components.MDSDivider
import com.welriria.uicommon.mds.components.MDSImageCard
import com.welriria.uicommon.mds.components.MDSImageCardSmall

import java.util.Date
import java.util.Locale

/**
 * The constructor lists build the first rows at once. locale, decoratorFactory and
 * catalogConfigurations are used on every bind to create decorators. showHealthAndSafetyBanner is
 * fixed for the adapter's life and only has an effect when there are current bookings.
 */
class BookingsRecyclerViewAdapter(
    private val decoratorFactory: BookingDecoratorFactory,
    private val locale: Locale,
    private var today: Date,
    currentBookings: List<Booking>,
    previousBookings: List<Booking>,
    vouchers: List<Voucher>,
    benefits: List<Benefit>,
    private val catalogConfigurations: CatalogConfigurations,
    private val showHealthAndSafetyBanner: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Built during construction. showHealthAndSafetyBanner is a constructor property, so it is
     * already set when toHeaderDividerItem reads it here.
     */
    private var mutableData: List<HeaderDividerItem> = toHeaderDividerItem(currentBookings, previousBookings, vouchers, benefits)
    /**
     * updateData replaces mutableData rather than changing it in place, so a caller holding an
     * earlier result keeps the old list.
     */
    val data: List<HeaderDividerItem> get() = mutableData

    /**
     * Taken from the input lists, not from the rows, and read only when the voucher-and-benefit
     * header is bound to choose its title.
     */
    private var hasBenefits: Boolean = benefits.isNotEmpty()
    private var hasVouchers: Boolean = vouchers.isNotEmpty()

    /**
     * Each bind passes the current value into the holder's click handler, which captures it.
     * Setting this after rows are bound does not reach those rows until they are bound again.
     */
    var onClickListener: ((HeaderDividerItem) -> Unit)? = null

    /**
     * Replaces the date, the rows and both flags, then refreshes every row. There is no per-item
     * diff, so RecyclerView plays no insert or remove animations.
     */
    fun updateData(
        today: Date,
        currentBookings: List<Booking>,
        previousBookings: List<Booking>,
        vouchers: List<Voucher>,
        benefits: List<Benefit>
    ) {
        this.today = today
        mutableData = toHeaderDividerItem(currentBookings, previousBookings, vouchers, benefits)
        hasBenefits = benefits.isNotEmpty()
        hasVouchers = vouchers.isNotEmpty()
        // Must come after all the assignments above, because binding reads today, mutableData and
        // the flags.
        notifyDataSetChanged()
    }

    /**
     * Example: 2 current bookings, 1 previous booking, 1 voucher, no benefits and the banner
     * enabled give [HealthAndSafety, VoucherAndBenefitHeader, Voucher, Header, Booking, Booking,
     * Divider, BookingPrevious], which is 8 rows. All lists empty give only [FindBookings].
     */
    private fun toHeaderDividerItem(
        currentBookings: List<Booking>,
        previousBookings: List<Booking>,
        vouchers: List<Voucher>,
        benefits: List<Benefit>
    ): List<HeaderDividerItem> {
        val data = mutableListOf<HeaderDividerItem>()
        val hasCurrentBookings = currentBookings.isNotEmpty()
        val hasPreviousBookings = previousBookings.isNotEmpty()
        val hasVouchers = vouchers.isNotEmpty()
        val hasBenefits = benefits.isNotEmpty()

        // A list has either this find prompt or a HeaderItem followed by current bookings, never
        // both. The prompt receives whether previous bookings exist.
        if (!hasCurrentBookings) {
            data.add(FindBookingsItem(hasPreviousBookings))
        }
        // Shown only above current bookings. With no current bookings the flag is ignored.
        if (hasCurrentBookings && showHealthAndSafetyBanner) {
            data.add(HealthAndSafetyItem())
        }
        // A single header covers both groups, and vouchers are listed before benefits.
        if (hasVouchers || hasBenefits) {
            data.add(VoucherAndBenefitHeaderItem())
        }
        if (hasVouchers) {
            vouchers.forEach { data.add(VoucherItem(it)) }
        }
        if (hasBenefits) {
            benefits.forEach { data.add(BenefitItem(it)) }
        }
        if (hasCurrentBookings) {
            data.add(HeaderItem())
            currentBookings.forEach { data.add(BookingItem(it)) }
        }
        // Previous bookings always come last, behind a divider.
        if (hasPreviousBookings) {
            data.add(DividerItem())
            data.addAll(previousBookings.map { BookingPreviousItem(it) })
        }
        return data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Each viewType must equal the type value that item classes report through
        // getItemViewType; BOOKING and BENEFIT share the same layout but need separate codes so each
        // gets its own holder. An unmapped type throws, so adding an item class means adding a
        // branch here.
        val view: RecyclerView.ViewHolder = when (viewType) {
            HeaderDividerItem.HEADER -> HeaderViewHolder(parent.inflate(R.layout.item_booking_header))
            HeaderDividerItem.DIVIDER -> DividerViewHolder(parent.inflate(R.layout.item_booking_divider))
            HeaderDividerItem.BOOKING -> BookingViewHolder(parent.inflate(R.layout.item_image_card))
            HeaderDividerItem.PREVIOUS_BOOKING -> BookingPreviousViewHolder(parent.inflate(R.layout.item_booking_previous))
            HeaderDividerItem.FIND_BOOKINGS -> FindBookingsViewHolder(parent.inflate(R.layout.item_booking_find))
            HeaderDividerItem.VOUCHER -> VoucherViewHolder(parent.inflate(R.layout.item_voucher))
            HeaderDividerItem.VOUCHER_AND_BENEFIT_HEADER -> VoucherAndBenefitHeaderViewHolder(parent.inflate(R.layout.item_voucher_and_benefit_header))
            HeaderDividerItem.HEALTH_AND_SAFETY_BANNER -> HealthAndSafetyViewHolder(parent.inflate(R.layout.item_booking_health_and_safety))
            HeaderDividerItem.BENEFIT -> BenefitViewHolder(parent.inflate(R.layout.item_image_card))
            else -> throw RuntimeException("There is no type that matches the type $viewType + make sure your using types correctly")
        }
        return view
    }

    /**
     * The holder class follows from the row's type. Each branch casts the row back with as?; if
     * the row is not the expected class, binding is skipped and the view keeps whatever it showed
     * before.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BookingViewHolder) {
            mutableData[position].let {
                (it as? BookingItem)?.let { bookingItem ->
                    val decorator = decoratorFactory.getBookingDecorator(locale,
                        bookingItem.booking, catalogConfigurations)
                    holder.bind(
                        decorator,
                        today,
                        bookingItem,
                        onClickListener
                    )
                }
            }
        } else if (holder is BookingPreviousViewHolder) {
            mutableData[position].let {
                (it as? BookingPreviousItem)?.let { bookingPreviousItem ->
                    val decorator = decoratorFactory.getBookingDecorator(locale,
                        bookingPreviousItem.booking, catalogConfigurations)
                    holder.bind(
                        decorator,
                        today,
                        bookingPreviousItem,
                        onClickListener
                    )
                }
            }
        } else if (holder is FindBookingsViewHolder) {
            mutableData[position].let {
                (it as? FindBookingsItem)?.let { bookingItem ->
                    holder.bind(bookingItem, onClickListener)
                }
            }
        } else if (holder is HeaderViewHolder || holder is DividerViewHolder) {
            // Nothing to do
        } else if (holder is VoucherAndBenefitHeaderViewHolder) {
            // Uses the adapter-wide flags rather than anything stored in the row.
            holder.bind(hasVouchers, hasBenefits)
        } else if (holder is VoucherViewHolder) {
            mutableData[position].let {
                (it as? VoucherItem)?.let { voucherItem ->
                    val voucherDecorator = VoucherDecorator(voucherItem.voucher, locale)
                    holder.bind(voucherDecorator, voucherItem, onClickListener)
                }
            }
        } else if (holder is HealthAndSafetyViewHolder) {
            mutableData[position].let {
                (it as? HealthAndSafetyItem)?.let { healthAndSafetyItem ->
                    holder.bind(healthAndSafetyItem, onClickListener)
                }
            }
        } else if (holder is BenefitViewHolder) {
            mutableData[position].let {
                (it as? BenefitItem)?.let { benefitItem ->
                    holder.bind(benefitItem, onClickListener)
                }
            }
        }
    }

    override fun getItemCount(): Int = mutableData.size

    /**
     * The value returned here becomes the viewType passed to onCreateViewHolder, so the two must
     * agree.
     */
    override fun getItemViewType(position: Int): Int {
        return mutableData[position].type
    }

    private class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private class FindBookingsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val divider: MDSDivider =
            itemView.findViewById(R.id.divider)
        private val inspirationLinkListButton: MDSButton =
            itemView.findViewById(R.id.inspirationLinkListButton)


        fun bind(
            bookingItem: FindBookingsItem,
            listener: ((HeaderDividerItem) -> Unit)?
        ) {
            // GONE removes the divider's space as well as hiding it.
            divider.visibility = if (bookingItem.isShowBottomLine) View.VISIBLE else View.GONE
            // The listener receives the item itself, so the receiver can tell which kind of row
            // was tapped by its class or type.
            inspirationLinkListButton.setOnClickListener {
                listener?.invoke(bookingItem)
            }
        }
    }

    class HealthAndSafetyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val banner: Banner =
            itemView.findViewById(R.id.healthAndSafetyBanner)

        fun bind(
            healthAndSafetyItem: HealthAndSafetyItem,
            listener: ((HeaderDividerItem) -> Unit)?
        ) {
            // Only the banner's button reports a click here, not the rest of the row.
            banner.setOnButtonClickListener { listener?.invoke(healthAndSafetyItem) }
        }
    }

    private class VoucherAndBenefitHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: CustomFontTextView =
            itemView.findViewById(R.id.vouchersAndBenefitsTitle)

        /**
         * Only vouchers gives the vouchers title, only benefits gives the benefits title, and both
         * give the combined title. Both false falls to else as well, but the header row is added
         * only when at least one is present.
         */
        fun bind(hasVouchers: Boolean, hasBenefits: Boolean) {
            val context = title.context
            title.text =
                context.getString(when {
                    hasVouchers && !hasBenefits -> R.string.bookings_my_bookings_vouchers_title
                    !hasVouchers && hasBenefits -> R.string.bookings_my_bookings_benefits_title
                    else -> R.string.bookings_my_bookings_vouchers_and_benefits_title
                }).getOrDefault()
        }
    }

    private class DividerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private class BookingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val card: MDSImageCard = itemView.findViewById(R.id.imageCard)


        // region View Functions
        fun bind(
            decorator: BookingDecorator,
            today: Date,
            bookingItem: BookingItem,
            listener: ((HeaderDividerItem) -> Unit)?
        ) {
            val context = card.context

            // A null value sets the generic placeholder straight away. Otherwise Coil loads the
            // image asynchronously, showing the same placeholder while loading and on error.
            val glide = decorator.getBigImageUrl(context)
            if (glide == null) {
               card.image.setImageResource(R.drawable.placeholder__generic__booking)
            } else {
                    card.image.let {
                        val imageLoader = Coil.imageLoader(it.context)
                        val request = ImageRequest.Builder(it.context)
                            .data(glide)
                            .target(it)
                            .apply {
                                placeholder(R.drawable.placeholder__generic__booking)
                                error(R.drawable.placeholder__generic__booking)
                            }
                            .build()
                        imageLoader.enqueue(request)
                    }

            }

            // Tints the countdown background with the decorator's colour and sets it back on the
            // card. The step is skipped when the card returns no background.
            card.getSecondaryTextBackground()?.let {
                val color = ContextCompat.getColor(context, decorator.countdownBackground)
                val drawable = DrawableCompat.wrap(it)
                DrawableCompat.setTint(drawable, color)
                card.setSecondaryTextBackground(drawable)
            }

            // -1 marks a booking with no title icon. The else branch clears the icon so a recycled
            // card does not keep the previous booking's icon.
            if (decorator.mainIcon != -1) {
                card.setTitleIconImageResource(decorator.mainIcon)
                card.setTitleIconColor(ContextCompat.getColor(context, decorator.mainColor))
            } else {
                card.setTitleIconImageDrawable(null)
            }

            // The countdown icon is shown only when the decorator has one and it is visible for
            // today; otherwise it is cleared for the same recycling reason.
            if (decorator.countdownIcon != -1 && decorator.getCountdownIconVisibility(today)) {
                card.setSecondaryTextIconImageResource(decorator.countdownIcon)
                card.setSecondaryTextIconColor(
                    ContextCompat.getColor(context, decorator.countdownIconColor))
            } else {
                card.setSecondaryTextIconImageDrawable(null)
            }

            card.title = decorator.title
            // The subtitle and the countdown text are both computed against today, so they change
            // after updateData even when the booking list is the same.
            card.subtitle = decorator.getDepartureDate(today)
            card.secondaryText = decorator.getCountdownText(context, today)
            card.setSecondaryTextColor(
                ContextCompat.getColor(context, decorator.countdownTextColor))
            // The whole row is clickable and reports its BookingItem.
            itemView.setOnClickListener { listener?.invoke(bookingItem) }
        }
        // endregion
    }

    private class BookingPreviousViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val card: MDSImageCardSmall =
            itemView.findViewById(R.id.imageCardSmall)

        // region View Functions
        fun bind(
            decorator: BookingDecorator,
            today: Date,
            bookingItem: BookingPreviousItem,
            listener: ((HeaderDividerItem) -> Unit)?
        ) {
            // Uses the small image URL and small placeholders, following the same null-or-load
            // pattern as the current-booking card.
            val glide = decorator.getSmallImageUrl(card.context)
            if (glide == null) {
                card.image.setImageResource(R.drawable.placeholder__generic__booking_small)
            } else {
                        card.image.let {
                            val imageLoader = Coil.imageLoader(it.context)
                            val request = ImageRequest.Builder(it.context)
                                .data(glide)
                                .target(it)
                                .apply {
                                    placeholder(R.drawable.placeholder__generic__booking_small)
                                    error(R.drawable.placeholder__generic__booking_small)
                                }
                                .build()
                            imageLoader.enqueue(request)
                        }

            }

            card.title = decorator.title
            card.subtitle = decorator.getDepartureDate(today)
            card.image.setImageResource(R.drawable.placeholder__generic__booking_small)

            // The whole row is clickable and reports its BookingPreviousItem.
            itemView.setOnClickListener { listener?.invoke(bookingItem) }
        }
        // endregion
    }

    class VoucherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val voucherTicketView: VoucherTicketView = itemView.findViewById(R.id.voucherTicketView)

        fun bind(
            voucherDecorator: VoucherDecorator,
            voucherItem: VoucherItem,
            listener: ((HeaderDividerItem) -> Unit)?
        ) {
            val context = voucherTicketView.context
            // Always uses the SMALL ticket style in this list. The bonus flag is true whenever the
            // voucher's bonus is not null.
            voucherTicketView.setVoucher(VoucherTicketView.Style.SMALL, VoucherTicketView.VoucherData(
                voucherDecorator.title(context),
                voucherDecorator.initialAmount(),
                voucherDecorator.remainingAmount(),
                voucherDecorator.expirationDate(context),
                voucherDecorator.discountCode(),
                voucherDecorator.voucher.hasUsages,
                voucherDecorator.voucher.bonus != null,
                voucherDecorator.bonusPercentage()
            ))
            // Replaces any listener left by an earlier bind of this recycled view.
            voucherTicketView.onVoucherClickListener = { listener?.invoke(voucherItem) }
        }
    }

    private class BenefitViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val card: MDSImageCard = itemView.findViewById(R.id.imageCard)

        fun bind(benefitItem: BenefitItem, listener: ((HeaderDividerItem) -> Unit)?) {
            // A null imageUrl sets the benefit placeholder directly. Otherwise Coil loads the URL
            // and uses that placeholder while loading and on error.
            card.image.let { imageView ->
                benefitItem.benefit.imageUrl?.let { url ->
                    val imageLoader = Coil.imageLoader(imageView.context)
                    val request = ImageRequest.Builder(imageView.context)
                        .data(url)
                        .target(imageView)
                        .apply {
                            placeholder(R.drawable.placeholder__benefit)
                            error(R.drawable.placeholder__benefit)
                        }.build()
                    imageLoader.enqueue(request)
                } ?: imageView.setImageResource(R.drawable.placeholder__benefit)
            }
            // Every benefit gets the same fixed title icon, and the title and subtitle go through
            // getOrDefault.
            card.title = benefitItem.benefit.title.getOrDefault()
            card.setTitleIconImageResource(R.drawable.m_icon__sun)
            card.subtitle = benefitItem.benefit.subtitle.getOrDefault()
            itemView.setOnClickListener { listener?.invoke(benefitItem) }
        }
    }
}
