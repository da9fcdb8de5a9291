package com.alsavex.myportal.modules.articles.domain.usecases

import android.content.Context

import com.alsavex.myportal.modules.articles.data.ArticlesDataProvider
import com.welriria.core.classes.Result
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase

/**
 * Marks every stored article of one publication as read, once the articles list has been shown,
 * so they no longer count as unread.
 */
class ArticlesReadUseCase(
    private val context: Context,
    private val publicationCode: String,
    dispatchers: DispatcherProvider
) : UseCase<Boolean>(dispatchers) {

    override val name: String = "ArticlesReadUseCase"

    override suspend fun process(): Result<Boolean> {
        return ArticlesDataProvider(context).markArticlesAsRead(publicationCode)
    }
}
