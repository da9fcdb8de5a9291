/*
 * Fetches several accommodations of one publication by running one AccommodationUseCase per id and
 * merging their results into one list. The child use cases are built in id order and then executed
 * one after another. The call returns all accommodations in input order, or the first error.
 */
package com.alsavex.myportal.modules.bookings.domain.usecases

import android.content.Context
import com.alsavex.myportal.modules.bookings.domain.entities.Accommodation
import com.welriria.core.classes.Result
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase

class AccommodationsUseCase(
    private val context: Context,
    private val publicationCode: String,
    private val accommodationIdList: List<Long>,
    private val forceRequest: Boolean = false,
    dispatchers: DispatcherProvider,
) : UseCase<List<Accommodation>>(dispatchers) {

    override val name: String = "AccommodationsUseCase"

    override suspend fun process(): Result<List<Accommodation>> {
        val useCaseList = ArrayList<AccommodationUseCase>().apply {
            accommodationIdList.forEach {
                // Each child does its own input check, so a blank publication code fails at the
                // first child rather than here.
                add(AccommodationUseCase(
                    context = context,
                    publicationCode = publicationCode,
                    accommodationId = it,
                    forceRequest = forceRequest,
                    dispatchers = dispatchers
                ))
            }
        }
        val resultList = ArrayList<Result<Accommodation>>().apply {
            useCaseList.forEach { useCase ->
                add(useCase.execute())
            }
        }
        // The first failed lookup fails the whole request
        val errorResult = resultList.firstOrNull { it is Result.Error } as? Result.Error
        // Example: for ids [1, 2, 3] where 2 fails, only that error is returned even though 1 and
        // 3 loaded; an empty id list yields Success with an empty list.
        return if (errorResult == null) {
            Result.Success(resultList.filterIsInstance<Result.Success<Accommodation>>().map { it.data })
        } else {
            errorResult
        }
    }
}
