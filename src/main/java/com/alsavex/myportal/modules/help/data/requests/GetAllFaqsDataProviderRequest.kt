/*
 * Follows the same flow as the category request, but for FAQs. The API response for a publication
 * code and optional keyword is mapped to database rows and saved under that pair. getDBData then
 * reads the rows back by the same pair, and isEmpty treats an empty read as no data.
 */
package com.alsavex.myportal.modules.help.data.requests

import android.content.Context
import com.alsavex.myportal.modules.data.datasource.db.entities.DBFaq
import com.alsavex.myportal.modules.help.data.datasource.api.HelpApiManager
import com.alsavex.myportal.modules.help.data.datasource.api.responses.FaqApiResponse
import com.alsavex.myportal.modules.help.data.datasource.db.HelpDataManager
import com.alsavex.myportal.modules.help.data.datasource.mappers.ApiFaqToDBFaqMapper
import com.welriria.core.data.SuspendDataProviderRequest
import com.welriria.core.data.datasource.api.exception.ApiException
import com.welriria.core.data.strategy.DataStrategy

class GetAllFaqsDataProviderRequest(
    context: Context,
    private val api: HelpApiManager,
    private val db: HelpDataManager,
    private val keyword: String?,
    private val publicationCode: String,
    strategy: DataStrategy,
    hashCallStrategy: String
) : SuspendDataProviderRequest<DataStrategy, List<DBFaq>, FaqApiResponse>(context, strategy, hashCallStrategy) {

    @Throws(ApiException::class)
    override suspend fun getApiData(): FaqApiResponse? = api.getAllFaqs(publicationCode, keyword)

    override suspend fun saveApiData(response: FaqApiResponse) {
        // Unlike the category request, this list is not null-checked, because faqs is declared
        // non-null.
        val listDbFaqs = ApiFaqToDBFaqMapper(publicationCode).map(response.faqs)
        db.saveFaqs(listDbFaqs, publicationCode, keyword)
    }

    override suspend fun getDBData(): List<DBFaq> = db.getFaqs(publicationCode, keyword)

    override suspend fun isEmpty(dbResult: List<DBFaq>): Boolean {
        // An empty list from getDBData counts as empty.
        return dbResult.isNullOrEmpty()
    }
}
