package com.alsavex.myportal.modules.help.domain.usecases

import android.content.Context
import com.alsavex.myportal.modules.help.data.HelpDataProvider
import com.alsavex.myportal.modules.help.domain.entities.FaqQuestion
import com.alsavex.myportal.modules.help.domain.extensions.filterByParentId
import com.alsavex.myportal.modules.help.domain.mappers.DBFaqToFaqQuestionMapper
import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrNotFoundResult
import com.welriria.core.data.DataProviderRequest
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase

/**
 * Loads FAQ questions for one publication code, optionally narrowed by keyword at the provider and
 * by parent id afterwards.
 */
class FaqQuestionsUseCase(
    private val context: Context,
    private val publicationCode: String,
    private val parentId: Long?,
    private val keyword: String?,
    dispatchers: DispatcherProvider,
    private val policy: DataProviderRequest.Policy = DataProviderRequest.Policy.RELAXED
) : UseCase<List<FaqQuestion>>(dispatchers) {

    override val name = "FaqQuestionsUseCase"

    /**
     * An empty list after mapping becomes a not-found result rather than an empty success; a level
     * that the parent filter leaves without questions (one of categories only) is an empty success.
     */
    override suspend fun process(): Result<List<FaqQuestion>> {

        // A new provider is created on every call, so no provider state carries over between runs.
        val dataProvider = HelpDataProvider(context)
        // Get faq list
        val dbResult = dataProvider.getAllFaqs(keyword, publicationCode, policy)

        // Map to domain Faq
        var result: Result<List<FaqQuestion>> = when (dbResult) {
            is Result.Success -> DBFaqToFaqQuestionMapper().map(dbResult.data).toSuccessOrNotFoundResult()
            is Result.Error -> dbResult
        }

        // Filter by parent id
        if (result is Result.Success) {
            // Errors from the provider or not-found results skip this block and are returned
            // unchanged.
            val items = result.data
            // A null parentId keeps every item; only a non-null id narrows the list.
            val filteredItems = parentId?.let { items.filterByParentId(it) } ?: items
            result = Result.Success(filteredItems)
        }

        return result
    }

}
