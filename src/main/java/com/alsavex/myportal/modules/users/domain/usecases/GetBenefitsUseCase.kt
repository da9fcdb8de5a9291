/*
 * Fetches benefits from UsersDataProvider under the given policy and turns them into domain
 * Benefit entities. On success the provider data goes through DataBenefitToBenefitMapper and then
 * toSuccessOrUnavailableResult. An Error result is returned as it is, so callers such as
 * BenefitUseCase see the provider's failure directly.
 */
package com.alsavex.myportal.modules.users.domain.usecases

import android.content.Context
import com.alsavex.myportal.modules.users.data.UsersDataProvider
import com.alsavex.myportal.modules.users.domain.entities.Benefit
import com.alsavex.myportal.modules.users.domain.mappers.DataBenefitToBenefitMapper
import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrUnavailableResult
import com.welriria.core.data.DataProviderRequest
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase

class GetBenefitsUseCase(
    private val context: Context,
    dispatchers: DispatcherProvider,
    private val policy: DataProviderRequest.Policy = DataProviderRequest.Policy.RELAXED,
) : UseCase<List<Benefit>?>(dispatchers) {

    override val name = "GetBenefitsUseCase"

    override suspend fun process(): Result<List<Benefit>?> {
        val usersDataProvider = UsersDataProvider(context)
        // The policy is forwarded to the provider unchanged.
        val result = usersDataProvider.getBenefits(policy)
        return when (result) {
            is Result.Success -> DataBenefitToBenefitMapper().map(result.data).toSuccessOrUnavailableResult()
            is Result.Error -> result
        }
    }
}
