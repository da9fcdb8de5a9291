/*
 * Picks the quick-search configuration whose default search request matches the view model's
 * publication code from all configurations the use case loads.
 */
package com.welriria.packages.search.presentation.viewmodels

import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrNotFoundResult
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.packages.search.domain.usecases.GetQuickSearchConfigurationsUseCase
import com.welriria.packages.search.presentation.configurations.QuickSearchConfig

/**
 * Errors pass through unchanged; on success the first matching configuration wins, so if two share
 * the code the earlier one is kept, and a null from firstOrNull is turned into a Result by
 * toSuccessOrNotFoundResult.
 */
internal suspend fun SearchDateSelectorViewModel.fetchQuickSearchConfig(): Result<QuickSearchConfig> =
    GetQuickSearchConfigurationsUseCase(
        application = application,
        userCatalog = userCatalog,
        catalogConfigurations = catalogConfigurations,
        packagesConfigurations = packagesConfigurations,
        dispatchers = DefaultDispatcherProvider,
    ).execute().let { result ->
        when (result) {
            is Result.Error -> result
            is Result.Success -> result.data
                .firstOrNull { quickSearchConfig ->
                    quickSearchConfig.defaultSearchRequest.publicationCode == this@fetchQuickSearchConfig.publicationCode
                }
                .toSuccessOrNotFoundResult()
        }
    }
