/*
 * Loads the options for one search filter type and hands them back sorted by caption. The domain
 * filter type is reverse-mapped to the data layer's type for the provider call. On success, the
 * data options are mapped to domain options. An error from the provider is returned unchanged.
 */
package com.welriria.packages.search.domain.usecases

import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrNotFoundResult
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase
import com.welriria.packages.search.data.SearchDataProvider
import com.welriria.packages.search.domain.entities.SearchFilter
import com.welriria.packages.search.domain.entities.SearchFilterOption
import com.welriria.packages.search.domain.mappers.DataSearchFilterOptionToSearchFilterOptionMapper
import com.welriria.packages.search.domain.mappers.DataSearchFilterTypeToSearchFilterTypeMapper

/**
 * The filter type is fixed at construction, so each instance serves a single filter.
 */
internal class GetSearchFilterOptionsUseCase(
    private val searchDataProvider: SearchDataProvider,
    private val searchFilterType: SearchFilter.Type,
    dispatchers: DispatcherProvider
) : UseCase<List<SearchFilterOption>>(dispatchers) {

    override val name: String = "GetSearchFilterOptionsUseCase"

    override suspend fun process(): Result<List<SearchFilterOption>> {
        val mapperFrom = DataSearchFilterTypeToSearchFilterTypeMapper()
        val mapperTo = DataSearchFilterOptionToSearchFilterOptionMapper()
        val result = searchDataProvider.getFilterOptions(mapperFrom.reverseMap(searchFilterType))

        return when (result) {
            is Result.Success -> {
                val options = mapperTo.map(result.data)
                // Sorting uses the caption's natural order, so any case or accent differences
                // follow that ordering.
                options.sortedBy { it.caption }.toSuccessOrNotFoundResult()
            }
            is Result.Error -> result
        }
    }

}
