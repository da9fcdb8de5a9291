/*
 * Loads one publication's articles through ArticlesUseCase and hands the outcome to the
 * LoadingMvpPresenter base, which keeps the loaded list in data. After each load attempt it starts
 * ArticlesReadUseCase as a separate coroutine. Tapping an article opens its URL in the in-app
 * browser, tracks the link with the publication code, and flags the matching Article objects in
 * data as read. articlesJob is the only load state and keeps two loads from overlapping.
 */
package com.alsavex.myportal.modules.articles.presentation.presenters

import android.content.Context
import com.alsavex.myportal.R
import com.alsavex.myportal.configurations.MyPortalNavigator
import com.alsavex.myportal.modules.articles.domain.entities.Article
import com.alsavex.myportal.modules.articles.domain.usecases.ArticlesReadUseCase
import com.alsavex.myportal.modules.articles.domain.usecases.ArticlesUseCase
import com.alsavex.myportal.modules.articles.presentation.views.ArticlesListView
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.classes.Result
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.extensions.exhaustive
import com.welriria.core.extensions.isCompletedOrNull
import com.welriria.core.extensions.launchNonCancellable
import com.welriria.core.presentation.base.LoadingMvpPresenter
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ArticlesListPresenter(context: Context,
                            private val myPortalNavigator: MyPortalNavigator,
                            private val publicationCode: String,
                            private val dispatchers: DispatcherProvider = DefaultDispatcherProvider) :
        LoadingMvpPresenter<List<Article>, ArticlesListView>(context) {

    /* Jobs */

    private var articlesJob: Job? = null

    /* Data */

    override fun loadData() {
        // A new load is launched only when articlesJob passes isCompletedOrNull, so calls made
        // while a load is still running start nothing.
        if (articlesJob.isCompletedOrNull()) {
            articlesJob = presenterScope.launch {
                // A fresh use case is built for every load, using the dispatchers passed to the
                // constructor, which default to DefaultDispatcherProvider.
                val uc = ArticlesUseCase(context, publicationCode, dispatchers)
                when (val result = uc.execute()) {
                    is Result.Success -> success(result.data)
                    is Result.Error -> error(result.exception)
                }.exhaustive
                // Runs after either branch, so the read-state use case starts whether the load
                // succeeded or failed.
                executeArticlesReadUseCase()
            }
        }
    }

    /**
     * The exception is ignored: whatever the cause, the same no-articles text is shown, and only
     * while a view is attached.
     */
    override fun showErrorMessage(exception: Throwable?) {
        if (isViewAttached()) {
            view?.showError(context.getString(R.string.articles_articles_list_no_articles))
        }
    }

    /* Actions */

    fun onArticleSelected(context: Context, article: Article) {
        // A null or blank URL skips navigation and tracking, but the article is still marked as
        // read below.
        if (!article.url.isNullOrBlank()) {
            myPortalNavigator.navigateToInAppBrowser(context, article.url)
            SundioAnalytics.trackOpenLink(article.url, publicationCode)
        }
        markArticleAsRead(article)
    }

    /* Private methods */

    private fun markArticleAsRead(article: Article) {
        // The copy holds the same Article references as data, so setting isRead changes the items
        // the presenter already holds.
        if (data != null && !data.isNullOrEmpty()) {
            val articles = ArrayList(data!!)
            for (articleInList in articles) {
                // Articles with a null articleId never match, so a selected article without an id
                // marks nothing.
                if (hasSameArticleId(article, articleInList)) {
                    articleInList.isRead = true
                }
            }
        }
    }

    private fun executeArticlesReadUseCase() {
        // This job is not stored in articlesJob, so the load guard does not wait for it.
        presenterScope.launchNonCancellable {
            val articlesReadUseCase = ArticlesReadUseCase(context, publicationCode, dispatchers)
            articlesReadUseCase.execute()
        }
    }

    /* Validations methods */

    private fun hasSameArticleId(article1: Article, article2: Article) =
            article1.articleId != null && article2.articleId != null && article1.articleId == article2.articleId
}
