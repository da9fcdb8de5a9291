/*
 * Routes a change of a per-booking option to either the add or the swap use case, then turns that
 * use case's outcome into draft events. process chooses the inner use case by whether oldOption is
 * set and runs it with execute. It then passes the Result through publishedAsBookingDraftEvent,
 * which publishes on the EventBus and maps a not-found error to BookingDraftExpiredException. The
 * per-participant variant uses the same extension, so both kinds of option report the draft's
 * state alike.
 */
package com.alsavex.myportal.modules.selfservices.domain.usecases

import com.alsavex.myportal.events.BookingDraftExpired
import com.alsavex.myportal.events.BookingDraftUpdated
import com.alsavex.myportal.modules.selfservices.configurations.SelfServiceConfigurations
import com.alsavex.myportal.modules.selfservices.data.SelfServiceDataProvider
import com.alsavex.myportal.modules.selfservices.domain.entities.AncillaryPerBookingOption
import com.alsavex.myportal.modules.selfservices.domain.entities.BookingDraft
import com.alsavex.myportal.modules.selfservices.domain.exceptions.BookingDraftExpiredException
import com.welriria.core.classes.Result
import com.welriria.core.data.exception.NotFoundException
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase
import com.welriria.core.eventbus.EventBus

/**
 * Chooses a per-booking option on the draft: with no option of the group chosen yet (oldOption
 * null) the new one is added, else the old one is swapped for it.
 */
class UpdateAncillaryBookingOptionUseCase(
    private val bookingNumber: Long,
    private val publicationCode: String,
    private val bookingDraftId: String,
    private val newOption: AncillaryPerBookingOption,
    private val oldOption: AncillaryPerBookingOption?,
    private val selfServiceDataProvider: SelfServiceDataProvider,
    private val selfServiceConfigurations: SelfServiceConfigurations,
    dispatchers: DispatcherProvider,
) : UseCase<BookingDraft>(dispatchers) {
    /**
     * Fixed name handed to the UseCase base, equal to the class name.
     */
    override val name: String = "UpdateAncillaryBookingOptionUseCase"

    override suspend fun process(): Result<BookingDraft> {
        // oldOption is a private val, so in the else branch it is smart-cast to non-null and can
        // be passed to the swap as the option to replace.
        val update = if (oldOption == null) {
            AddBookingAncillaryToBookingDraftUseCase(
                bookingDraftId, publicationCode, newOption, selfServiceDataProvider, selfServiceConfigurations, dispatchers
            )
        } else {
            SwapBookingAncillaryToBookingDraftUseCase(
                bookingDraftId, publicationCode, newOption, oldOption, selfServiceDataProvider, selfServiceConfigurations, dispatchers
            )
        }
        // The inner Result, success or error, always goes through publishedAsBookingDraftEvent, so
        // any event is published before this method returns.
        return update.execute().publishedAsBookingDraftEvent(bookingNumber)
    }
}

/**
 * Tells every screen showing the draft how a change to it ended: BookingDraftUpdated with the new
 * draft, or BookingDraftExpired when the backend no longer knows the draft (NotFoundException),
 * which is then returned as BookingDraftExpiredException. Other errors are returned unchanged.
 */
internal fun Result<BookingDraft>.publishedAsBookingDraftEvent(bookingNumber: Long): Result<BookingDraft> =
    when (this) {
        is Result.Success -> also { EventBus.publish(BookingDraftUpdated(data)) }
        is Result.Error -> if (exception is NotFoundException) {
            // Published before the error is returned, so listeners hear the draft is gone before
            // the caller does.
            EventBus.publish(BookingDraftExpired)
            // The NotFoundException stays as the cause, and the message carries the booking
            // number: booking 123 gives "The booking draft of booking 123 has expired".
            Result.Error(BookingDraftExpiredException("The booking draft of booking $bookingNumber has expired", exception))
        } else {
            // Any other error is returned as the same Result object and publishes nothing;
            // NotFoundException subclasses such as UserNotFoundException do match the branch
            // above.
            this
        }
    }
