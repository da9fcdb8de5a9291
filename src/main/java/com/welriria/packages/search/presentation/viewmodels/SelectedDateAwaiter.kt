package com.welriria.packages.search.presentation.viewmodels

import com.welriria.core.classes.Result
import com.welriria.packages.search.domain.entities.SearchFilterOption
import kotlinx.coroutines.Deferred

/**
 * Awaits for the date filter response
 *
 * @param[selectedDateDeferred] [Deferred] promise of a [Result] of a [List] of [SearchFilterOption]
 */
internal class SelectedDateAwaiter(
  private val selectedDateDeferred: Deferred<Result<List<SearchFilterOption>>>,
) {

  /**
   * Suspends until the deferred completes. Calling again returns the same result, and a failed or
   * cancelled deferred rethrows here.
   */
  suspend operator fun invoke() = selectedDateDeferred.await()
}
