/*
 * Runs a search by sending two things to the data provider: the request mapped to its API form
 * with today's date, and a separate map of the dates the user selected. A successful result is
 * mapped back to a domain Search through toSuccessOrNotFoundResult. An error result is passed
 * through as it is.
 */
package com.welriria.packages.search.domain.usecases

import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrNotFoundResult
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase
import com.welriria.core.utils.DateUtils
import com.welriria.packages.search.data.SearchDataProvider
import com.welriria.packages.search.data.entities.DataSearchFilter
import com.welriria.packages.search.domain.entities.Search
import com.welriria.packages.search.domain.entities.SearchRequest
import com.welriria.packages.search.domain.mappers.DataSearchToSearchMapper
import com.welriria.packages.search.domain.mappers.DateFlexibilityToStringDateMapper
import com.welriria.packages.search.domain.mappers.SearchRequestToApiSearchRequestMapper

public class SearchUseCase(
    private val searchDataProvider : SearchDataProvider,
    private val searchRequest: SearchRequest,
    dispatchers: DispatcherProvider
) : UseCase<Search>(dispatchers) {

    public override val name: String
        get() = "SearchUseCase"

    override suspend fun process(): Result<Search> {

        val apiSearchRequest = SearchRequestToApiSearchRequestMapper(DateUtils.today).map(searchRequest)
        // The selected date values travel beside the API request, keyed by DataSearchFilter type,
        // rather than inside it.
        val apiSearchUserData = getUserDataFilterValues(searchRequest)

        val result = searchDataProvider.search(apiSearchRequest, apiSearchUserData)

        return when (result) {
            is Result.Success -> DataSearchToSearchMapper().map(result.data).toSuccessOrNotFoundResult()
            is Result.Error -> result
        }
    }

    /**
     * A key is added only when its field is non-null, so the map is empty when neither a departure
     * date nor a flexibility is set. Each value is a one-element list.
     */
    private fun getUserDataFilterValues(searchRequest: SearchRequest) : Map<DataSearchFilter.Type, List<String>> {
        val dateFlexibilityToStringDateMapper = DateFlexibilityToStringDateMapper()

        return mutableMapOf<DataSearchFilter.Type, List<String>>().apply {
            searchRequest.departureDate?.let {
                // The date is sent as its toString() form.
                put(DataSearchFilter.Type.DEPARTURE_DATE_SELECTED, listOf(it.toString()))
            }
            searchRequest.departureFlexibility?.let {
                // The flexibility is converted to a string by DateFlexibilityToStringDateMapper
                // before it is stored.
                val departureFlexibilityValue = dateFlexibilityToStringDateMapper.map(it)
                put(DataSearchFilter.Type.DEPARTURE_FLEXIBILITY_SELECTED, listOf(departureFlexibilityValue))
            }
        }
    }
}
