package com.welriria.packages.search.presentation.viewmodels

import com.welriria.core.classes.Result
import com.welriria.packages.search.domain.entities.SearchFilterOption
import kotlinx.coroutines.Deferred

/**
 * Awaits for the flexibility filter response
 *
 * @param[selectedFlexibilityDeferred] [Deferred] promise of a [Result] of a [List] of [SearchFilterOption]
 */
internal class FlexibilityResultAwaiter(
  private val selectedFlexibilityDeferred: Deferred<Result<List<SearchFilterOption>>>,
) {

  /**
   * Suspends until the deferred completes. Repeat calls give the same result, and a failure or
   * cancellation of the deferred is rethrown.
   */
  suspend operator fun invoke() = selectedFlexibilityDeferred.await()
}
