/*
 * Loads the duration filter options for the date selector, building a fresh options use case on
 * every call.
 */
package com.welriria.packages.search.presentation.viewmodels

import com.welriria.core.classes.Result
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.packages.search.domain.entities.SearchFilter
import com.welriria.packages.search.domain.entities.SearchFilterOption
import com.welriria.packages.search.domain.usecases.GetSearchFilterOptionsUseCase

/**
 * This matches fetchAvailableDates except for the DURATION filter type, so both lookups share the
 * same provider and dispatchers.
 */
internal suspend fun SearchDateSelectorViewModel.fetchAvailableDurations(): Result<List<SearchFilterOption>> =
    GetSearchFilterOptionsUseCase(
        searchDataProvider = searchDataProvider,
        searchFilterType = SearchFilter.Type.DURATION,
        dispatchers = DefaultDispatcherProvider,
    ).execute()
