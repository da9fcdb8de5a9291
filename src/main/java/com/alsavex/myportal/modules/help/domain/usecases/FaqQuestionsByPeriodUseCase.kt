/*
 * Loads FAQ questions for a publication, choosing which set by where today falls relative to a
 * date range. getFaqPeriod turns today, startDate and endDate into a before, during or after
 * keyword, or null when today is unknown. process passes that keyword to
 * HelpDataProvider.getAllFaqs and then maps the returned rows to FaqQuestion. A failed fetch is
 * returned unchanged.
 */
package com.alsavex.myportal.modules.help.domain.usecases

import android.content.Context
import com.alsavex.myportal.modules.data.datasource.db.entities.DBFaq
import com.alsavex.myportal.modules.help.data.HelpDataProvider
import com.alsavex.myportal.modules.help.domain.HelpConstants.FAQ_KEYWORD_AFTER
import com.alsavex.myportal.modules.help.domain.HelpConstants.FAQ_KEYWORD_BEFORE
import com.alsavex.myportal.modules.help.domain.HelpConstants.FAQ_KEYWORD_DURING
import com.alsavex.myportal.modules.help.domain.entities.FaqQuestion
import com.alsavex.myportal.modules.help.domain.mappers.DBFaqToFaqQuestionMapper
import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrNotFoundResult
import com.welriria.core.data.DataProviderRequest
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase
import com.welriria.core.utils.DateUtils
import java.util.Calendar
import java.util.Date

class FaqQuestionsByPeriodUseCase(
    private val context: Context,
    private val startDate: Date,
    private val endDate: Date,
    private val publicationCode: String,
    dispatchers: DispatcherProvider,
    private val policy: DataProviderRequest.Policy = DataProviderRequest.Policy.RELAXED
) : UseCase<List<FaqQuestion>>(dispatchers) {
    override val name: String = "FaqQuestionsByPeriodUseCase"
    override suspend fun process(): Result<List<FaqQuestion>> {
        // DateUtils.today is nullable; when it is null the period keyword is null too, and
        // getAllFaqs receives a null period.
        val today: Date? = DateUtils.today
        val faqPeriod = getFaqPeriod(today, startDate, endDate)

        val helpDataProvider = HelpDataProvider(context)

        var result: Result<Any> = helpDataProvider.getAllFaqs(faqPeriod, publicationCode, policy)

        if (result is Result.Success) {
            val dbFaqs = result.data as List<DBFaq>
            // An empty result maps to not-found.
            val faqQuestions = DBFaqToFaqQuestionMapper().map(dbFaqs)

            result = faqQuestions.toSuccessOrNotFoundResult()
        }

        @Suppress("UNCHECKED_CAST")
        return result as Result<List<FaqQuestion>>
    }

    private fun getFaqPeriod(today: Date?, startDate: Date?, endDate: Date?): String? {
        var keyword: String? = null

        if (today != null && startDate != null && endDate != null) {
            val todayCal = Calendar.getInstance().apply { time = today }
            val startDateCal = Calendar.getInstance().apply { time = startDate }
            val endDateCal = Calendar.getInstance().apply { time = endDate }
            when {
                // Comparisons use exact timestamps, so the time of day counts. Once today is not
                // before startDate, any today up to and including endDate is during: today equal
                // to endDate gives during, and one millisecond past it gives after.
                today.before(startDate) -> keyword = FAQ_KEYWORD_BEFORE
                (today == startDate) || ((today.before(endDate)) || (today == endDate)) -> keyword = FAQ_KEYWORD_DURING
                else -> keyword = FAQ_KEYWORD_AFTER
            }
        }
        return keyword
    }
}
