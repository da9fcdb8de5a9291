package com.alsavex.myportal.modules.articles.domain.usecases

import android.content.Context

import com.alsavex.myportal.modules.articles.data.ArticlesDataProvider
import com.alsavex.myportal.modules.articles.domain.entities.Article
import com.alsavex.myportal.modules.articles.domain.mappers.DBArticleToArticleMapper
import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrNotFoundResult
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase

/**
 * The articles of one publication, newest first, each with its read flag. No articles is a
 * not-found error.
 */
class ArticlesUseCase(
    private val context: Context,
    private val publicationCode: String,
    dispatchers: DispatcherProvider
) : UseCase<List<Article>>(dispatchers) {

    override val name: String = "ArticlesUseCase"

    override suspend fun process(): Result<List<Article>> {
        return when (val result = ArticlesDataProvider(context).getArticles(publicationCode)) {
            is Result.Success -> DBArticleToArticleMapper().map(result.data).toSuccessOrNotFoundResult()
            is Result.Error -> result
        }
    }
}
