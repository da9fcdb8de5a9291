/*
 * Looks up one benefit by id. It runs the benefit-list use case with the same policy and keeps the
 * first entry whose id matches. An error from the list is passed back unchanged.
 */
package com.alsavex.myportal.modules.users.domain.usecases

import android.content.Context
import com.alsavex.myportal.modules.users.domain.entities.Benefit
import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrNotFoundResult
import com.welriria.core.data.DataProviderRequest
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase

class BenefitUseCase(
    private val context: Context,
    private val benefitId: String,
    private val policy: DataProviderRequest.Policy = DataProviderRequest.Policy.RELAXED,
    dispatchers: DispatcherProvider,
) : UseCase<Benefit?>(dispatchers) {

    override val name = "BenefitUseCase"

    override suspend fun process(): Result<Benefit?> {
        // A new list use case is built on every call, so this class keeps nothing between calls
        // and the policy alone decides how the list is fetched.
        val getBenefitsUseCase = GetBenefitsUseCase(context, dispatchers, policy)
        val result = getBenefitsUseCase.execute()
        return when (result) {
            is Result.Success -> result.data?.firstOrNull {
                // A null list and a list with no matching id both give null, which then goes to
                // toSuccessOrNotFoundResult.
                it.benefitId == benefitId
            }.toSuccessOrNotFoundResult()
            is Result.Error -> result
        }
    }
}
