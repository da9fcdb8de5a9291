/*
 * Loads FAQ categories for a publication, optionally narrowed by keyword, and returns those under
 * one parent. process fetches rows from HelpDataProvider, counts children per parent over the
 * whole fetched list, maps the rows to FaqCategory with those counts, then filters by parentId.
 * Counting runs before filtering, so each category's nested count reflects all fetched rows and
 * not just the level returned. A non-success result at any step skips the later steps and is
 * returned as it is.
 */
package com.alsavex.myportal.modules.help.domain.usecases

import android.content.Context
import androidx.collection.LongSparseArray
import com.alsavex.myportal.modules.data.datasource.db.entities.DBFaqCategory
import com.alsavex.myportal.modules.help.data.HelpDataProvider
import com.alsavex.myportal.modules.help.domain.entities.FaqCategory
import com.alsavex.myportal.modules.help.domain.extensions.filterByParentId
import com.alsavex.myportal.modules.help.domain.mappers.DBFaqCategoryToFaqCategoryMapper
import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrNotFoundResult
import com.welriria.core.data.DataProviderRequest
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase

class FaqCategoriesUseCase(
    private val context: Context,
    private val publicationCode: String,
    private val parentId: Long?,
    private val keyword: String?,
    dispatchers: DispatcherProvider,
    private val policy: DataProviderRequest.Policy = DataProviderRequest.Policy.RELAXED
) : UseCase<List<FaqCategory>>(dispatchers) {
    override val name: String = "FaqCategoriesUseCase"
    override suspend fun process(): Result<List<FaqCategory>> {
        val helpDataProvider = HelpDataProvider(context)

        // Result<Any> lets one variable hold first the raw row list and later the mapped list; the
        // final cast depends on every success branch having replaced it.
        var result: Result<Any> = helpDataProvider.getAllFaqCategories(keyword, publicationCode, policy)

        if (result is Result.Success) {
            val dbFaqCategories = result.data as List<DBFaqCategory>
            val nestedCategoriesMap = buildNestedCategoriesMap(dbFaqCategories)

            val faqCategories = DBFaqCategoryToFaqCategoryMapper(nestedCategoriesMap).map(dbFaqCategories)
            result = faqCategories.toSuccessOrNotFoundResult()
        }

        // Skipped when the provider failed or when the mapped list was not turned into a success.
        if (result is Result.Success) {
            var faqCategories = result.data as List<FaqCategory>
            // A null parentId skips filtering and returns every category; a level without
            // subcategories (one of questions only) is an empty success.
            faqCategories = parentId?.let { faqCategories.filterByParentId(it) } ?: faqCategories
            result = Result.Success(faqCategories)
        }

        @Suppress("UNCHECKED_CAST")
        return result as Result<List<FaqCategory>>
    }

    /**
     * The first child seen stores 1 and each later one adds 1, so a parent with three children
     * maps to 3, its child count.
     */
    private fun buildNestedCategoriesMap(dbFaqCategories: List<DBFaqCategory>): LongSparseArray<Int> {
        // Key is the parent id, value is the count
        val nestedCategoriesMap = LongSparseArray<Int>()
        for (dbFaqCategory in dbFaqCategories) {
            // Rows with a null parentId are counted under no parent, and the root ids 0 and 1 are
            // counted as separate keys.
            val parentId = dbFaqCategory.parentId

            parentId?.let { id ->
                val count = nestedCategoriesMap[id]

                count?.let {
                    nestedCategoriesMap.put(id, count + 1)
                } ?: nestedCategoriesMap.put(id, 1)
            }
        }
        return nestedCategoriesMap
    }
}
