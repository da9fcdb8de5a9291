/*
 * Deletes the booking draft for a booking number and reports plain success or failure. The
 * provider answers with a Boolean, which is turned into Unit or an error.
 */
package com.alsavex.myportal.modules.selfservices.domain.usecases

import android.content.Context
import com.alsavex.myportal.modules.selfservices.data.SelfServiceDataProvider
import com.welriria.core.classes.Result
import com.welriria.core.data.exception.UnexpectedException
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase

class DeleteBookingDraftUseCase(
    private val context:Context,
    private val bookingNumber:Long,
    dispatchers: DispatcherProvider,
) : UseCase<Unit>(dispatchers) {
    override val name: String = "DeleteBookingDraftUseCase"

    override suspend fun process(): Result<Unit> {
        // This class creates its own data provider from the context on each run rather than
        // receiving one.
        val dataProvider = SelfServiceDataProvider(context)
        // A Success holding false becomes an Error carrying UnexpectedException, so callers see
        // failure whether the provider errors or declines.
        return when (val result = dataProvider.deleteBookingDraft(bookingNumber)) {
            is Result.Success -> if (result.data) {
                Result.Success(Unit)
            } else {
                Result.Error(UnexpectedException())
            }
            is Result.Error -> result
        }
    }
}
