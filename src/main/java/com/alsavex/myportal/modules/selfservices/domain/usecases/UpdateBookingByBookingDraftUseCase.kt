/*
 * Asks the data provider to apply booking draft changes to the booking identified by
 * bookingNumber, and reduces the outcome to a Result of Unit.
 */
package com.alsavex.myportal.modules.selfservices.domain.usecases

import android.content.Context
import com.alsavex.myportal.modules.selfservices.data.SelfServiceDataProvider
import com.welriria.core.classes.Result
import com.welriria.core.data.exception.UnexpectedException
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase

internal class UpdateBookingByBookingDraftUseCase(private val context: Context,
                                                  private val bookingNumber: Long,
                                                  dispatchers: DispatcherProvider) : UseCase<Unit>(dispatchers) {

    override val name: String = "UpdateBookingByBookingDraftUseCase"

    override suspend fun process(): Result<Unit> {
        // A new data provider is created from context on each call, rather than being received
        // through the constructor as it is in the swap use cases.
        val dataProvider = SelfServiceDataProvider(context)
        return when(val result = dataProvider.updateBookingByBookingDraft(bookingNumber)) {
            is Result.Success -> {
                val item = result.data
                // A false flag from a successful call becomes Error(UnexpectedException). So
                // Success(Unit) means the provider returned true, and provider errors pass through
                // unchanged.
                if (item) {
                    Result.Success(Unit)
                } else {
                    Result.Error(UnexpectedException())
                }
            }
            is Result.Error -> result
        }
    }
}
