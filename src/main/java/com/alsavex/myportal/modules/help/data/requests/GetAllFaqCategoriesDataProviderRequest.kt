/*
 * Fetches FAQ categories for one publication code and optional keyword by filling the hooks of
 * SuspendDataProviderRequest. getApiData calls the API, saveApiData maps and stores the result,
 * getDBData reads the stored rows, and isEmpty reports whether that read found nothing. The base
 * class decides, using the given DataStrategy and hashCallStrategy, which hooks run and in what
 * order.
 */
package com.alsavex.myportal.modules.help.data.requests

import android.content.Context
import com.alsavex.myportal.modules.data.datasource.db.entities.DBFaqCategory
import com.alsavex.myportal.modules.help.data.datasource.api.HelpApiManager
import com.alsavex.myportal.modules.help.data.datasource.api.responses.FaqCategoriesApiResponse
import com.alsavex.myportal.modules.help.data.datasource.db.HelpDataManager
import com.alsavex.myportal.modules.help.data.datasource.mappers.ApiFaqCategoryToDBFaqCategoryMapper
import com.welriria.core.data.SuspendDataProviderRequest
import com.welriria.core.data.datasource.api.exception.ApiException
import com.welriria.core.data.strategy.DataStrategy

class GetAllFaqCategoriesDataProviderRequest(
    context: Context,
    private val api: HelpApiManager,
    private val db: HelpDataManager,
    private val keyword: String?,
    private val publicationCode: String,
    strategy: DataStrategy,
    hashCallStrategy: String
) : SuspendDataProviderRequest<DataStrategy, List<DBFaqCategory>, FaqCategoriesApiResponse>(context, strategy, hashCallStrategy) {

    @Throws(ApiException::class)
    override suspend fun getApiData(): FaqCategoriesApiResponse? = api.getAllFaqCategories(publicationCode, keyword)

    override suspend fun saveApiData(response: FaqCategoriesApiResponse) {
        // A null category list saves nothing and leaves the stored rows as they were.
        response.categories?.let {
            // The mapper gets the publication code, so every saved row carries the same code that
            // getDBData later reads by.
            val listDbCategories = ApiFaqCategoryToDBFaqCategoryMapper(publicationCode).map(it)
            db.saveFaqCategories(listDbCategories, publicationCode, keyword)
        }
    }

    override suspend fun getDBData(): List<DBFaqCategory> = db.getFaqCategories(publicationCode, keyword)

    /**
     * An empty list from getDBData counts as empty.
     */
    override suspend fun isEmpty(dbResult: List<DBFaqCategory>): Boolean {
        return dbResult.isNullOrEmpty()
    }
}
