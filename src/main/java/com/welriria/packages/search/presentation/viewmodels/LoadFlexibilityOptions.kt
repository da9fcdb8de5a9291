package com.welriria.packages.search.presentation.viewmodels

import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.packages.search.domain.entities.SearchFilter
import com.welriria.packages.search.domain.usecases.GetSearchFilterOptionsUseCase

/**
 * Load flexibility options from source
 *
 * @property[viewModel] [SearchDateSelectorViewModel]
 * @return [Result] of a [List] of [SearchFilterOption]
 */
internal class LoadFlexibilityOptions(private val viewModel: SearchDateSelectorViewModel) {

  /**
   * A new use case is built on each call, so the current viewModel.searchDataProvider is read at
   * call time. Only the departure flexibility filter is requested.
   */
  suspend operator fun invoke() =
    GetSearchFilterOptionsUseCase(
      viewModel.searchDataProvider,
      SearchFilter.Type.DEPARTURE_FLEXIBILITY_SELECTED,
      DefaultDispatcherProvider
    ).execute()
}
