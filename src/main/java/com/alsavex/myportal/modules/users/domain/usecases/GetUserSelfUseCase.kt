/*
 * Loads the record returned by UsersDataProvider.getUserSelf and maps it to a User. Before
 * wrapping the User in a result, it stores the user's id as the analytics customer property. An
 * Error result skips the mapping and analytics and is returned as it is.
 */
package com.alsavex.myportal.modules.users.domain.usecases

import android.content.Context
import com.alsavex.myportal.modules.users.data.UsersDataProvider
import com.alsavex.myportal.modules.users.domain.entities.User
import com.alsavex.myportal.modules.users.domain.mappers.DataUserToUserMapper
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrUnavailableResult
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase

class GetUserSelfUseCase(
    private val context: Context,
    dispatchers: DispatcherProvider,
) : UseCase<User?>(dispatchers) {

    override val name = "GetUserSelfUseCase"

    override suspend fun process(): Result<User?> {
        // A fresh provider is created from the stored context on each call.
        val usersDataProvider = UsersDataProvider(context)
        val result = usersDataProvider.getUserSelf()
        return when (result) {
            is Result.Success -> DataUserToUserMapper().map(result.data).also {
                // This runs inside also, so the mapped User is still the value that gets wrapped.
                // It only runs on success, before toSuccessOrUnavailableResult.
                SundioAnalytics.setCustomerIdProperty(it.id)
            }.toSuccessOrUnavailableResult()
            is Result.Error -> result
        }
    }

}
