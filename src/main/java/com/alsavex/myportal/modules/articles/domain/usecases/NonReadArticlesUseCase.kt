package com.alsavex.myportal.modules.articles.domain.usecases

import android.content.Context

import com.alsavex.myportal.modules.articles.data.ArticlesDataProvider
import com.welriria.core.classes.Result
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase

/**
 * How many articles of one publication are not read yet (the menu's badge); no articles counts
 * zero.
 */
class NonReadArticlesUseCase(
    private val context: Context,
    private val publicationCode: String,
    dispatchers: DispatcherProvider
) : UseCase<Int>(dispatchers) {

    override val name: String = "NonReadArticlesUseCase"

    override suspend fun process(): Result<Int> {
        return when (val result = ArticlesDataProvider(context).getArticles(publicationCode)) {
            is Result.Success -> Result.Success(result.data.orEmpty().count { !it.isRead })
            is Result.Error -> result
        }
    }
}
