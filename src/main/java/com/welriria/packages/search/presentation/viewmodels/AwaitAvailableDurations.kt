/*
 * Awaits a deferred filter-option Result and returns it unchanged; await rethrows if the deferred
 * failed or was cancelled.
 */
package com.welriria.packages.search.presentation.viewmodels

import com.welriria.core.classes.Result
import com.welriria.packages.search.domain.entities.SearchFilterOption
import kotlinx.coroutines.Deferred

private suspend fun Deferred<Result<List<SearchFilterOption>>>.awaitAvailableDurations(): Result<List<SearchFilterOption>> =
    await()
