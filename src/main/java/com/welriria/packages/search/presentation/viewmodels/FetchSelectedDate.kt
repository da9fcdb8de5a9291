/*
 * Loads the filter options for the selected departure date, using the same use case as the
 * available-dates lookup but with the DEPARTURE_DATE_SELECTED type.
 */
package com.welriria.packages.search.presentation.viewmodels

import com.welriria.core.classes.Result
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.packages.search.domain.entities.SearchFilter
import com.welriria.packages.search.domain.entities.SearchFilterOption
import com.welriria.packages.search.domain.usecases.GetSearchFilterOptionsUseCase

/**
 * The result is a list rather than a single option, so callers choose the selected entry
 * themselves.
 */
internal suspend fun SearchDateSelectorViewModel.fetchSelectedDate(): Result<List<SearchFilterOption>> =
    GetSearchFilterOptionsUseCase(
        searchDataProvider = searchDataProvider,
        searchFilterType = SearchFilter.Type.DEPARTURE_DATE_SELECTED,
        dispatchers = DefaultDispatcherProvider,
    ).execute()
