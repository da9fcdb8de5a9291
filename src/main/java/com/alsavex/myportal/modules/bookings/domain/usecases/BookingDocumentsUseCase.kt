/*
 * Fetches the documents attached to one booking through BookingsDataProvider and maps the stored
 * records into BookingDocument entities. forceRequest is passed through to the provider. A
 * provider error is returned unchanged, while a success is mapped and then wrapped by
 * toSuccessOrNotFoundResult.
 */
package com.alsavex.myportal.modules.bookings.domain.usecases

import android.content.Context

import com.alsavex.myportal.modules.bookings.data.BookingsDataProvider
import com.alsavex.myportal.modules.bookings.domain.entities.BookingDocument
import com.alsavex.myportal.modules.bookings.domain.mappers.DBBookingDocumentToBookingDocumentMapper
import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrNotFoundResult
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider

class BookingDocumentsUseCase(
    private val context: Context,
    private val bookingNumber: Long,
    private val forceRequest: Boolean = false,
    dispatchers: DispatcherProvider
) : com.welriria.core.domain.usecase.coroutines.UseCase<List<BookingDocument>>(dispatchers) {

    override val name: String = "BookingDocumentsUseCase"

    override suspend fun process(): Result<List<BookingDocument>> {
        // A new provider and a new mapper are built on each call to process, so no state is kept
        // between runs.
        val provider = BookingsDataProvider(context)
        val mapper = DBBookingDocumentToBookingDocumentMapper()
        return provider.getBookingDocuments(forceRequest, bookingNumber)
            .let {
                when(it) {
                    is Result.Success -> mapper.map(it.data).toSuccessOrNotFoundResult()
                    is Result.Error -> it
                }
            }
    }
}
