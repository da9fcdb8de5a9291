/*
 * Fetches FAQs and FAQ categories for a publication by handing each call to a request object,
 * which is given the API manager, the local database manager and a shared DataStrategy. Both
 * public methods follow the same path: they build a call hash from a name given by
 * Utils.getMethodName, the keyword and the publication code, then execute the request with the
 * current time under the chosen policy. The api, db and strategy fields are created once per
 * provider and shared by every request it issues.
 */
package com.alsavex.myportal.modules.help.data

import android.content.Context
import com.alsavex.myportal.modules.data.datasource.db.entities.DBFaq
import com.alsavex.myportal.modules.data.datasource.db.entities.DBFaqCategory
import com.alsavex.myportal.modules.help.data.datasource.api.HelpApiManager
import com.alsavex.myportal.modules.help.data.datasource.db.HelpDataManager
import com.alsavex.myportal.modules.help.data.requests.GetAllFaqCategoriesDataProviderRequest
import com.alsavex.myportal.modules.help.data.requests.GetAllFaqsDataProviderRequest
import com.welriria.core.classes.Result
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.DataProviderRequest
import com.welriria.core.data.datasource.DataProvider
import com.welriria.core.data.datasource.api.ApiConfig
import com.welriria.core.data.strategy.DataStrategy
import com.welriria.core.data.strategy.DataStrategyHelper
import com.welriria.core.utils.Utils
import java.util.Calendar

class HelpDataProvider (context: Context): DataProvider(context, UserCatalog(context)) {

    private val api: HelpApiManager =
        HelpApiManager(context, ApiConfig.getInstance(context, apiParams), apiParams, userCatalog)
    private val db: HelpDataManager = HelpDataManager(context)
    private val strategy: DataStrategy = DataStrategy(context)

    suspend fun getAllFaqs(keyword: String?, publicationCode: String, requestPolicy: DataProviderRequest.Policy = DataProviderRequest.Policy.RELAXED): Result<List<DBFaq>> {
        // A null keyword becomes an empty string, so a null keyword and an empty keyword give the
        // same hash. For keyword "visa" and code "X", the parts are the method name, "visa" and
        // "X".
        val hashCode = DataStrategyHelper.makeCallHashCode(Utils.getMethodName(), if(keyword != null) "$keyword" else "", publicationCode)
        return GetAllFaqsDataProviderRequest(context, api, db, keyword, publicationCode, strategy, hashCode).execute(Calendar.getInstance().timeInMillis, requestPolicy)
    }

    suspend fun getAllFaqCategories(keyword: String?, publicationCode: String, requestPolicy: DataProviderRequest.Policy = DataProviderRequest.Policy.RELAXED): Result<List<DBFaqCategory>> {
        val hashCode = DataStrategyHelper.makeCallHashCode(Utils.getMethodName(), if(keyword != null) "$keyword" else "", publicationCode)
        return GetAllFaqCategoriesDataProviderRequest(context, api, db, keyword, publicationCode, strategy, hashCode).execute(Calendar.getInstance().timeInMillis, requestPolicy)
    }
}
