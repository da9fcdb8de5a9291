/*
 * Builds the ordered list of timeline steps for one booking, from reservation through invoice,
 * payment, travel documents, baggage, check-in, departure, accommodation changes, transfer and
 * review. process() loads the booking with its accommodations and, unless the invoice window has
 * passed, the booking's documents, then hands both to buildBookingTimelineItems. That method calls
 * one builder per step in a fixed order and passes a single previousDone flag through addToItems,
 * so a step can only become DONE when the last step actually added was DONE. Builders that return
 * null drop their step and leave the flag untouched. Every date rule compares against the today
 * passed to the constructor.
 */
package com.alsavex.myportal.modules.bookings.domain.usecases

import android.content.Context
import com.alsavex.myportal.R
import com.alsavex.myportal.configurations.ExternalPaymentsConfigurations
import com.alsavex.myportal.modules.bookings.configurations.BookingsConfigurations
import com.alsavex.myportal.modules.bookings.domain.entities.Accommodation
import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.modules.bookings.domain.entities.BookingDocument
import com.alsavex.myportal.modules.bookings.domain.entities.BookingTimelineItem
import com.alsavex.myportal.modules.bookings.domain.entities.BookingTimelineLink
import com.alsavex.myportal.modules.bookings.domain.entities.BookingTimelineText
import com.alsavex.myportal.modules.bookings.presentation.BookingAccommodationsDatesManager
import com.alsavex.myportal.modules.bookings.presentation.entities.AccommodationWithDates
import com.welriria.core.classes.Result
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.exception.UnexpectedException
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.presentation.formatters.DateFormatter
import com.welriria.core.utils.DateUtils
import com.welriria.core.utils.StringUtils
import java.util.Date

/**
 * The constructor's bookingDate drives the invoice window and the down-payment fallback dates,
 * while buildBooking and the ticket, baggage and check-in dates read booking.bookingDate from the
 * loaded booking. forceRequest is passed unchanged to both nested use cases.
 */
class BookingTimelineUseCase(
    private val context: Context,
    private val today: Date,
    private val bookingNumber: Long,
    private val bookingDate: Date,
    private val userCatalog: UserCatalog,
    private val externalPaymentsConfigurations: ExternalPaymentsConfigurations,
    dispatchers: DispatcherProvider,
    private val forceRequest: Boolean = false
) : UseCase<BookingTimelineUseCase.Response>(dispatchers) {

    /**
     * Built from context when the instance is created; supplies the per-publication-code
     * down-payment day limit, the online check-in link and the accommodation review link.
     */
    private val bookingsConfigurations: BookingsConfigurations = BookingsConfigurations(context)

    override val name: String
        get() = "BookingTimelineUseCase"

    override suspend fun process(): Result<Response> {
        // This load is awaited before the documents request starts, so the two requests run one
        // after the other, not in parallel.
        val bookingAndAccommodationsResult = BookingAndAccommodationsUseCase(
            context, bookingNumber, forceRequest, DefaultDispatcherProvider
        ).execute()

        // Once the invoice window has passed, the invoice step is enabled without any documents,
        // so the documents request is skipped and an empty successful list is used instead.
        val bookingDocumentsResult: Result<List<BookingDocument>> = if (isInvoiceLimitDate) {
            Result.Success(listOf())
        } else {
            BookingDocumentsUseCase(
                context, bookingNumber, forceRequest, dispatchers
            ).execute()
        }

        return if (bookingAndAccommodationsResult is Result.Success && bookingDocumentsResult is Result.Success) {
            val booking = bookingAndAccommodationsResult.data.booking
            val accommodations = bookingAndAccommodationsResult.data.accommodations
            val bookingDocuments = bookingDocumentsResult.data
            buildResult(today, booking, accommodations, bookingDocuments)
        } else {
            // Error precedence: the booking error comes first, then the documents error;
            // UnexpectedException covers a result that is neither Success nor Error.
            val dataResultError =
                (bookingAndAccommodationsResult as? Result.Error)?.exception
                    ?: (bookingDocumentsResult as? Result.Error)?.exception
                    ?: UnexpectedException()
            Result.Error(dataResultError)
        }
    }

    /**
     * Recomputed on every read from the constructor's bookingDate and today. Example: for a
     * booking made at 10:00, the limit is 10:00 the next day, and this is true only once today is
     * strictly after that moment.
     */
    private val isInvoiceLimitDate: Boolean
        get() {
            val invoiceLimitDate = DateUtils.addHours(bookingDate, INVOICE_HOURS)
            return today.after(invoiceLimitDate)
        }

    private fun buildResult(
        today: Date,
        booking: Booking,
        accommodations: List<Accommodation>,
        bookingDocuments: List<BookingDocument>
    ): Result<Response> {
        val timelineItems = buildBookingTimelineItems(
            today,
            booking,
            BookingAccommodationsDatesManager(booking, accommodations),
            bookingDocuments
        )
        return Result.Success(Response(booking, timelineItems))
    }

    /**
     * Returns the flag the next builder should receive: whether the added item is DONE, or the
     * incoming flag unchanged when item is null and nothing is added. Example: a null full-payment
     * step after a DONE invoice still lets the tickets step see true.
     */
    protected fun addToItems(
        items: MutableList<BookingTimelineItem>,
        item: BookingTimelineItem?,
        previousDone: Boolean
    ): Boolean {
        // Shadows the parameter so it can be reassigned inside the let block.
        var previousDone = previousDone
        item?.let {
            items.add(it)
            previousDone = item.state == BookingTimelineItem.State.DONE
        }
        return previousDone
    }

    internal fun buildBookingTimelineItems(
        today: Date,
        booking: Booking,
        bookingAccommodationsDatesManager: BookingAccommodationsDatesManager,
        bookingDocuments: List<BookingDocument>
    ): List<BookingTimelineItem> {
        var previousDone: Boolean
        val items = mutableListOf<BookingTimelineItem>()

        // The booking step is seeded with true, so its state depends only on its own date check.
        previousDone = addToItems(items, buildBooking(true, booking, today), true)
        // Order matters: each call receives the flag produced by the previous add, so moving a
        // line changes which later steps can become DONE.
        previousDone = addToItems(items, buildInvoice(previousDone, booking, bookingDocuments), previousDone)
        previousDone = addToItems(items, buildPayment(previousDone, booking, today), previousDone)
        previousDone = addToItems(items, buildTicketsAndVouchers(previousDone, booking, today), previousDone)
        previousDone = addToItems(items, buildBaggage(previousDone, booking, today), previousDone)
        previousDone = addToItems(items, buildOnlineCheckIn(previousDone, booking, today), previousDone)
        previousDone = addToItems(items, buildAirportCheckIn(previousDone, booking, today), previousDone)
        previousDone = addToItems(items, buildDepartureDate(previousDone, booking, today), previousDone)

        // Index 0 is skipped, so only later entries produce change steps; with three entries,
        // indices 1 and 2 yield two items, each gated by the one before.
        val accommodationsDates = bookingAccommodationsDatesManager.accommodationsDates
        if (accommodationsDates.size > 1) {
            for (i in 1 until accommodationsDates.size) {
                previousDone = addToItems(
                    items,
                    buildAccommodationChange(previousDone, accommodationsDates[i], today),
                    previousDone
                )
            }
        }

        previousDone = addToItems(items, buildTransfer(previousDone, booking), previousDone)
        // The flag returned here is dropped because no step follows the review.
        addToItems(
            items,
            buildReview(
                previousDone, booking, bookingAccommodationsDatesManager.getAccommodationsOrdered(), today
            ),
            previousDone
        )

        return items
    }

    protected fun buildBooking(
        previousDone: Boolean,
        booking: Booking,
        today: Date
    ): BookingTimelineItem {
        // Reached with previousDone true, so the step is DONE once today is strictly after
        // booking.bookingDate.
        val state = if (previousDone && today.after(booking.bookingDate)) {
            BookingTimelineItem.State.DONE
        } else {
            BookingTimelineItem.State.PENDING
        }

        return BookingTimelineItem(
            BookingTimelineItem.Type.BOOKING_DATE,
            BookingTimelineText(R.string.bookings_booking_timeline_booking_title),
            BookingTimelineText(
                R.string.bookings_booking_timeline_booking_description,
                listOf(booking.packageName)
            ),
            booking.bookingDate,
            state
        )
    }

    protected fun buildInvoice(
        previousDone: Boolean,
        booking: Booking,
        bookingDocuments: List<BookingDocument>
    ): BookingTimelineItem {
        // Read once so the same window value is used for the enable check below.
        val isLimitDate = isInvoiceLimitDate

        var hasInvoice = false
        // Stops at the first invoice document; an empty list leaves hasInvoice false.
        for (bookingDocument in bookingDocuments) {
            hasInvoice = bookingDocument.isInvoice
            if (hasInvoice) break
        }

        // Either an invoice document or a passed invoice window enables the step. Example: 30
        // hours after booking no documents were fetched, yet isLimitDate is true, so the step is
        // DONE with its link.
        val enabled = previousDone && (hasInvoice || isLimitDate)
        val state =
            if (enabled) BookingTimelineItem.State.DONE else BookingTimelineItem.State.PENDING
        val links = if (enabled) listOf(
            BookingTimelineLink(
                BookingTimelineText(R.string.bookings_booking_timeline_invoice_link), ""
            )
        ) else null

        return BookingTimelineItem(
            BookingTimelineItem.Type.INVOICE,
            BookingTimelineText(R.string.bookings_booking_timeline_invoice_title),
            BookingTimelineText(R.string.bookings_booking_timeline_invoice_description),
            booking.bookingDate,
            state,
            links
        )
    }

    protected fun buildPayment(
        previousDone: Boolean,
        booking: Booking,
        today: Date
    ): BookingTimelineItem? {
        // Uses the down-payment step only when partial payments are available for the booking's
        // publication code, the booking has a down payment and it is still unpaid; otherwise the
        // full-payment step, which can itself be null.
        return if (externalPaymentsConfigurations.getPaymentsPartialAvailable(booking.publicationCode)
            && booking.hasDownPayment() && !booking.isDownPaymentPaid
        ) {
            buildDownPayment(previousDone, booking, today)
        } else {
            buildFullPayment(previousDone, booking)
        }
    }

    protected fun buildDownPayment(
        previousDone: Boolean,
        booking: Booking,
        today: Date
    ): BookingTimelineItem {
        val title = BookingTimelineText(R.string.bookings_booking_timeline_down_payment_title)

        // Date precedence: the price's down-payment due date, then bookingDate plus the configured
        // day limit, then bookingDate itself. Example: a limit of 3 gives 3 * 24 = 72 hours after
        // bookingDate.
        val dueDate = booking.totalPrice?.downPaymentDueDate
        val daysLimit = bookingsConfigurations.getTimelineDownpaymentDaysLimit(booking.publicationCode)
        val limitDate = if (daysLimit != null) {
            DateUtils.addHours(bookingDate, daysLimit * 24)
        } else {
            null
        }
        val downPaymentDue = dueDate ?: limitDate

        var date = downPaymentDue ?: bookingDate

        // A computed date later than departure is replaced by bookingDate.
        if (date.after(booking.departureDate)) {
            date = bookingDate
        }

        // This step is never DONE, so while it is shown every later step receives false and stays
        // PENDING until the down payment is paid and buildPayment switches to the full-payment
        // step.
        val state =
            if (previousDone) BookingTimelineItem.State.ACTION_REQUIRED else BookingTimelineItem.State.PENDING

        val description = BookingTimelineText(
            if (previousDone) R.string.bookings_booking_timeline_down_payment_description_action_required else R.string.bookings_booking_timeline_down_payment_description_disabled
        )

        // The pay link reuses the full-payment button text and appears only in ACTION_REQUIRED.
        val links = if (state == BookingTimelineItem.State.ACTION_REQUIRED) listOf(
            BookingTimelineLink(
                BookingTimelineText(
                    R.string.bookings_booking_timeline_full_payment_action_required_button
                ), ""
            )
        ) else null

        return BookingTimelineItem(
            BookingTimelineItem.Type.DOWN_PAYMENT,
            title,
            description,
            date,
            state,
            links
        )
    }

    protected fun buildFullPayment(
        previousDone: Boolean,
        booking: Booking
    ): BookingTimelineItem? {
        // Without a total price the method returns null, which drops the step and passes the prior
        // flag through to tickets.
        return if (booking.totalPrice != null) {
            // Without a known due date, fall back to a fixed period before departure
            val totalAmountDueDate = booking.totalPrice!!.totalAmountDueDate
            // Example: FULL_PAYMENT_HOURS is 504 * 2 = 1008 hours, which is 42 days before
            // departure.
            val date = totalAmountDueDate ?: DateUtils.addHours(
                booking.departureDate, -FULL_PAYMENT_HOURS
            )

            // After a DONE step, an unpaid booking needs action; only a paid one is DONE and lets
            // later steps continue.
            val state = if (previousDone) {
                if (booking.isPaid) BookingTimelineItem.State.DONE else BookingTimelineItem.State.ACTION_REQUIRED
            } else {
                BookingTimelineItem.State.PENDING
            }

            val description: BookingTimelineText
            val links: List<BookingTimelineLink>?

            when (state) {
                BookingTimelineItem.State.DONE -> {
                    description =
                        BookingTimelineText(R.string.bookings_booking_timeline_full_payment_description_enabled)
                    links = null
                }

                BookingTimelineItem.State.PENDING -> {
                    description =
                        BookingTimelineText(R.string.bookings_booking_timeline_full_payment_description_disabled)
                    links = null
                }

                BookingTimelineItem.State.ACTION_REQUIRED -> {
                    description =
                        BookingTimelineText(R.string.bookings_booking_timeline_full_payment_description_action_required)
                    links = listOf(
                        BookingTimelineLink(
                            BookingTimelineText(
                                R.string.bookings_booking_timeline_full_payment_action_required_button
                            ), ""
                        )
                    )
                }

                else -> {
                    // state is only ever one of the three values above; this branch keeps
                    // description and links assigned on every path for the compiler.
                    description =
                        BookingTimelineText(R.string.bookings_booking_timeline_full_payment_description_disabled)
                    links = null
                }
            }

            BookingTimelineItem(
                BookingTimelineItem.Type.FULL_PAYMENT,
                BookingTimelineText(R.string.bookings_booking_timeline_payment_title),
                description,
                date,
                state,
                links
            )
        } else {
            null
        }
    }

    protected fun buildTicketsAndVouchers(
        previousDone: Boolean,
        booking: Booking,
        today: Date
    ): BookingTimelineItem {
        // 168 hours is 7 days before departure; that date and booking.bookingDate both go to
        // DateUtils.getDateOrMin to give the step's date.
        val staticTicketsAndVouchersDate = DateUtils.addHours(
            booking.departureDate, -TICKETS_AND_VOUCHERS_HOURS
        )
        val ticketsAndVouchersDate = DateUtils.getDateOrMin(
            staticTicketsAndVouchersDate, booking.bookingDate
        )

        // Needs a full payment in addition to the chain flag, and today strictly after the tickets
        // date.
        val enabled = previousDone && booking.isPaid && today.after(ticketsAndVouchersDate)
        val state = if (enabled) BookingTimelineItem.State.DONE else BookingTimelineItem.State.PENDING

        val description: BookingTimelineText
        val links: List<BookingTimelineLink>?

        if (enabled) {
            description =
                BookingTimelineText(R.string.bookings_booking_timeline_tickets_and_vouchers_description_enabled)
            links = listOf(
                BookingTimelineLink(
                    BookingTimelineText(R.string.bookings_booking_timeline_tickets_and_vouchers_link),
                    ""
                )
            )
        } else {
            description =
                BookingTimelineText(R.string.bookings_booking_timeline_tickets_and_vouchers_description_disabled)
            links = null
        }

        return BookingTimelineItem(
            BookingTimelineItem.Type.TICKETS_AND_VOUCHERS,
            BookingTimelineText(R.string.bookings_booking_timeline_tickets_and_vouchers_title),
            description,
            ticketsAndVouchersDate,
            state,
            links
        )
    }

    protected fun buildBaggage(
        previousDone: Boolean,
        booking: Booking,
        today: Date
    ): BookingTimelineItem? {
        var baggageAvailable = false
        // Baggage applies when at least one outbound flight is not external; the loop stops at the
        // first such flight, and with no outbound flights no step is added.
        for (flight in booking.outboundFlights) {
            baggageAvailable = !flight.isExternal
            if (baggageAvailable) break
        }

        return if (baggageAvailable) {
            val staticBaggageDate = DateUtils.addHours(
                booking.departureDate, -BAGGAGE_HOURS
            )
            val baggageDate = DateUtils.getDateOrMin(
                staticBaggageDate, booking.bookingDate
            )

            // Remaining days are converted to hours, so with BAGGAGE_HOURS at 120 the step is
            // visible when getRemainingDays returns 4 or less.
            val remainingHours = booking.getRemainingDays(today) * 24
            val visible = remainingHours < BAGGAGE_HOURS
            // State follows only the chain flag, not the date; visible controls just the
            // description and link.
            val state =
                if (previousDone) BookingTimelineItem.State.DONE else BookingTimelineItem.State.PENDING
            val description: BookingTimelineText
            if (visible) {
                description =
                    BookingTimelineText(R.string.bookings_booking_timeline_baggage_description_enabled)
            } else {
                // Before the window opens, the description carries the baggage date formatted for
                // the user's current locale.
                val formattedDate = DateFormatter.toShortText(
                    baggageDate, userCatalog.getCurrentLocale(), false
                )
                description = BookingTimelineText(
                    R.string.bookings_booking_timeline_baggage_description_disabled,
                    listOf(formattedDate)
                )
            }
            // Equivalent to previousDone && visible: the self-service link appears only when both
            // hold.
            val links = if (!(!previousDone || !visible)) listOf(
                BookingTimelineLink(
                    BookingTimelineText(R.string.bookings_booking_timeline_baggage_link),
                    booking.selfServiceLink
                )
            ) else null

            BookingTimelineItem(
                BookingTimelineItem.Type.BAGGAGE,
                BookingTimelineText(R.string.bookings_booking_timeline_baggage_title),
                description,
                baggageDate,
                state,
                links
            )
        } else {
            null
        }
    }

    protected fun buildOnlineCheckIn(
        previousDone: Boolean,
        booking: Booking,
        today: Date
    ): BookingTimelineItem? {
        // The link is only checked for presence here; the item built below carries no link.
        val checkInLink = bookingsConfigurations.getTransaviaCheckInLink(booking.publicationCode)
        var checkInOnlineAvailable = false

        // Needs outbound flights, a non-empty configured link and at least one outbound flight
        // with both flags below set; the loop stops at the first such flight.
        if (!booking.outboundFlights.isEmpty() && checkInLink != null && !checkInLink.isEmpty()) {
            for (flight in booking.outboundFlights) {
                checkInOnlineAvailable =
                    flight.isFromTransavia && flight.isOnlineCheckInAvailable
                if (checkInOnlineAvailable) break
            }
            return if (checkInOnlineAvailable) {
                val staticOnlineCheckInDate = DateUtils.addHours(
                    booking.departureDate, -CHECK_IN_ONLINE_HOURS
                )
                val onlineCheckInDate = DateUtils.getDateOrMin(
                    staticOnlineCheckInDate, booking.bookingDate
                )

                // With CHECK_IN_ONLINE_HOURS at 48, remaining days of 2 or less give 48 hours or
                // less, so the step turns DONE two days out once the chain allows it.
                val remainingHours = booking.getRemainingDays(today) * 24

                val state: BookingTimelineItem.State =
                    if (previousDone && remainingHours <= CHECK_IN_ONLINE_HOURS) {
                        BookingTimelineItem.State.DONE
                    } else {
                        BookingTimelineItem.State.PENDING
                    }

                BookingTimelineItem(
                    BookingTimelineItem.Type.CHECK_IN_ONLINE,
                    BookingTimelineText(R.string.bookings_booking_timeline_online_check_in_title),
                    BookingTimelineText(R.string.bookings_booking_timeline_online_check_in_description),
                    onlineCheckInDate,
                    state
                )
            } else {
                null
            }
        } else {
            return null
        }
    }

    protected fun buildAirportCheckIn(
        previousDone: Boolean, booking: Booking, today: Date
    ): BookingTimelineItem? {
        // Without outbound flights no airport check-in step is added and the flag passes through
        // unchanged; otherwise the step is dated on departureDate.
        if (!booking.outboundFlights.isEmpty()) {
            // With a limit of 4, only 0 remaining days qualifies, so in practice DONE starts on the
            // departure day.
            val remainingHours = booking.getRemainingDays(today) * 24

            val state: BookingTimelineItem.State =
                if (previousDone && remainingHours <= CHECK_IN_AIRPORT_HOURS) {
                    BookingTimelineItem.State.DONE
                } else {
                    BookingTimelineItem.State.PENDING
                }

            return BookingTimelineItem(
                BookingTimelineItem.Type.CHECK_IN_AIRPORT,
                BookingTimelineText(R.string.bookings_booking_timeline_airport_check_in_title),
                BookingTimelineText(R.string.bookings_booking_timeline_airport_check_in_description),
                booking.departureDate,
                state
            )
        } else {
            return null
        }
    }

    protected fun buildDepartureDate(
        previousDone: Boolean,
        booking: Booking,
        today: Date
    ): BookingTimelineItem {
        // DONE on the departure day and afterwards, when remaining days reach zero or go negative.
        val state: BookingTimelineItem.State =
            if (previousDone && booking.getRemainingDays(today) <= 0) {
                BookingTimelineItem.State.DONE
            } else {
                BookingTimelineItem.State.PENDING
            }

        return BookingTimelineItem(
            BookingTimelineItem.Type.DEPARTURE_DATE,
            BookingTimelineText(R.string.bookings_booking_timeline_departure_date_title),
            BookingTimelineText(R.string.bookings_booking_timeline_departure_date_description),
            booking.departureDate,
            state
        )
    }

    protected fun buildTransfer(
        previousDone: Boolean,
        booking: Booking
    ): BookingTimelineItem? {
        // State depends only on the chain flag, with no date check.
        val state = if (previousDone) {
            BookingTimelineItem.State.DONE
        } else {
            BookingTimelineItem.State.PENDING
        }

        val transferDescriptionId = if (previousDone) {
            R.string.bookings_booking_timeline_bus_transfer_description_enabled
        } else {
            R.string.bookings_booking_timeline_bus_transfer_description_disabled
        }

        // Dated at returnDate; returns null, keeping the prior flag, when the booking has no
        // transfers.
        return if (booking.hasTransfers()) BookingTimelineItem(
            BookingTimelineItem.Type.TRANSFER,
            BookingTimelineText(R.string.bookings_booking_timeline_bus_transfer_title),
            BookingTimelineText(transferDescriptionId),
            booking.returnDate,
            state,
            if (previousDone) listOf(
                BookingTimelineLink(
                    BookingTimelineText(R.string.bookings_booking_timeline_bus_transfer_link), ""
                )
            ) else null
        ) else null
    }

    protected fun buildAccommodationChange(
        previousDone: Boolean,
        accommodationWithDates: AccommodationWithDates,
        today: Date
    ): BookingTimelineItem {
        // DONE from the start day onward; datesAreSameDay covers the start day itself even when
        // today's time of day is earlier than startDate, which today.after alone would not.
        val state = if (previousDone && (DateUtils.datesAreSameDay(
                accommodationWithDates.startDate, today
            ) || today.after(accommodationWithDates.startDate))
        ) {
            BookingTimelineItem.State.DONE
        } else {
            BookingTimelineItem.State.PENDING
        }

        return BookingTimelineItem(
            BookingTimelineItem.Type.ACCOMMODATION_CHANGE,
            BookingTimelineText(R.string.bookings_booking_timeline_change_accommodation_title),
            BookingTimelineText(
                R.string.bookings_booking_timeline_change_accommodation_description,
                listOf(StringUtils.getString(accommodationWithDates.accommodation.name))
            ),
            accommodationWithDates.startDate,
            state
        )
    }

    protected fun buildReview(
        previousDone: Boolean,
        booking: Booking,
        accommodations: List<Accommodation>,
        today: Date
    ): BookingTimelineItem? {
        // Returns null when the booking is not valid for review on today, so no review step is
        // shown.
        if (booking.isValidForReview(today)) {
            val publicationCode = booking.publicationCode
            val id = StringUtils.getString(booking.bookingNumber)

            var previousReviewDone = previousDone
            previousReviewDone = previousReviewDone && booking.isValidForReview(today)

            val state = if (previousReviewDone) {
                BookingTimelineItem.State.DONE
            } else {
                BookingTimelineItem.State.PENDING
            }

            // Review links are built only once the step is DONE.
            val links = if (previousReviewDone) accommodations.let {
                getReviewLinks(
                    it, publicationCode, id
                )
            } else null

            return BookingTimelineItem(
                BookingTimelineItem.Type.REVIEW,
                BookingTimelineText(R.string.bookings_booking_timeline_review_title),
                BookingTimelineText(R.string.bookings_booking_timeline_review_description),
                booking.reviewDate,
                state,
                links
            )
        } else {
            return null
        }
    }

    /**
     * Adds one link for an accommodation whenever the configuration returns a non-null link for
     * this publication code and booking number; a null link adds nothing, and the label carries
     * the accommodation name.
     */
    private fun getReviewLinks(
        accommodations: List<Accommodation>,
        publicationCode: String,
        id: String
    ): List<BookingTimelineLink> {
        val links: MutableList<BookingTimelineLink> = ArrayList()

        for (accommodation in accommodations) {
            val formattedName = accommodation.name.getOrDefault()
            val link = bookingsConfigurations.getAccommodationReviewLink(
                publicationCode, id
            )

            if (link != null) {
                links.add(
                    BookingTimelineLink(
                        BookingTimelineText(
                            R.string.bookings_booking_timeline_review_link,
                            listOf(formattedName)
                        ),
                        link
                    )
                )
            }
        }

        return links
    }

    /**
     * Result payload: the loaded booking together with its timeline items in display order.
     */
    data class Response(
        val booking: Booking, val timelineItems: List<BookingTimelineItem>
    )

    companion object {
        /**
         * Each constant is an hour offset for the date rules above; 24 hours means the invoice
         * window closes one day after booking.
         */
        private const val INVOICE_HOURS = 24
        private const val FULL_PAYMENT_HOURS = 504 * 2
        /**
         * 168 hours is 7 days before departure.
         */
        private const val TICKETS_AND_VOUCHERS_HOURS = 168
        /**
         * 120 hours is 5 days before departure.
         */
        private const val BAGGAGE_HOURS = 120
        /**
         * 48 hours is 2 days before departure.
         */
        private const val CHECK_IN_ONLINE_HOURS = 48
        private const val CHECK_IN_AIRPORT_HOURS = 4
    }
}
