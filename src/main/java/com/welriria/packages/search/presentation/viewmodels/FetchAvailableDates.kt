/*
 * Loads the departure-date filter options for the date selector, building a fresh options use case
 * on every call.
 */
package com.welriria.packages.search.presentation.viewmodels

import com.welriria.core.classes.Result
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.packages.search.domain.entities.SearchFilter
import com.welriria.packages.search.domain.entities.SearchFilterOption
import com.welriria.packages.search.domain.usecases.GetSearchFilterOptionsUseCase

/**
 * The view model's search data provider and the default dispatchers are passed in, and any failure
 * comes back as the use case's Result.
 */
internal suspend fun SearchDateSelectorViewModel.fetchAvailableDates(): Result<List<SearchFilterOption>> =
    GetSearchFilterOptionsUseCase(
        searchDataProvider = searchDataProvider,
        searchFilterType = SearchFilter.Type.DEPARTURE_DATE,
        dispatchers = DefaultDispatcherProvider,
    ).execute()
