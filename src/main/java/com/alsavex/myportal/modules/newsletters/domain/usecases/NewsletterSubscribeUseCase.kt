/*
 * Subscribes one email address to one publication's newsletter as a coroutine use case that
 * reports its outcome as a Result.
 */
package com.alsavex.myportal.modules.newsletters.domain.usecases

import android.content.Context
import com.alsavex.myportal.modules.newsletters.data.NewslettersDataProvider
import com.welriria.core.classes.Result
import com.welriria.core.data.exception.InvalidArgumentsException
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase

class NewsletterSubscribeUseCase(
    private val context: Context,
    private val publicationCode: String,
    private val email: String,
    dispatchers: DispatcherProvider
) : UseCase<Boolean>(dispatchers) {

    override val name: String = "NewsletterSubscribeUseCase"

    override suspend fun process(): Result<Boolean> {
        // A blank or whitespace-only email yields an error result rather than an exception, and no
        // data provider is created.
        if (email.isBlank()) {
            return Result.Error(InvalidArgumentsException("email is blank"))
        }
        val dataProvider = NewslettersDataProvider(context)
        // The single publication code is wrapped in a one-element list for the provider's
        // subscribe call.
        return dataProvider.subscribe(listOf(publicationCode), email)
    }
}
