/*
 * Marks one booking document as no longer new through the bookings data provider and, when that
 * succeeds, publishes a SetBookingDocumentAsNotNew event on the EventBus; the provider's Result is
 * returned unchanged.
 */
package com.alsavex.myportal.modules.bookings.domain.usecases

import android.content.Context
import com.alsavex.myportal.events.SetBookingDocumentAsNotNew
import com.alsavex.myportal.modules.bookings.data.BookingsDataProvider
import com.alsavex.myportal.modules.bookings.domain.entities.BookingDocument
import com.welriria.core.classes.Result
import com.welriria.core.data.exception.InvalidArgumentsException
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase
import com.welriria.core.eventbus.EventBus

internal class SetBookingDocumentAsNotNewUseCase(
    private val context: Context,
    private val bookingDocument: BookingDocument,
    dispatchers: DispatcherProvider
) : UseCase<Unit>(dispatchers) {

    override val name = "SetBookingDocumentAsNotNewUseCase"

    override suspend fun process(): Result<Unit> {
        // The four fields are copied into locals so the null check below smart-casts them to
        // non-null for the provider call.
        val bookingNumber = bookingDocument.bookingNumber
        val type = bookingDocument.type
        val name = bookingDocument.name
        val url = bookingDocument.url
        if (bookingNumber == null || type == null || name == null || url == null) {
            return Result.Error(InvalidArgumentsException())
        }
        val result = BookingsDataProvider(context).setBookingDocumentAsNotNew(bookingNumber, type, name, url)
        // The event goes out only after a successful update; on Error nothing is published.
        if (result is Result.Success) {
            EventBus.publish(SetBookingDocumentAsNotNew)
        }
        return result
    }

}
