/*
 * Rebuilds a saved quick search and reports the outcome to the view model's state machine. It
 * first runs RestoreSearchUseCase on the saved search, then derives a request for the saved
 * publication code and asks GetSearchWebsiteLinkUseCase for a link. Only when both steps succeed
 * does it send a Loaded action flagged as restored; otherwise it sends an Error action.
 */
package com.welriria.packages.search.presentation.viewmodels

import com.welriria.core.classes.Result
import com.welriria.core.data.exception.UnexpectedException
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.extensions.exhaustive
import com.welriria.packages.search.domain.usecases.GetSearchWebsiteLinkUseCase
import com.welriria.packages.search.domain.usecases.RestoreSearchUseCase

/**
 * Returns nothing. The only effect is a stateMachine.transition call, so callers see the result as
 * a state change.
 */
internal suspend fun QuickSearchViewModel.restoreSearchState(searchValuesToRestore: QuickSearchViewModel.SearchValues) {
    val useCase = RestoreSearchUseCase(
        searchToRestore = searchValuesToRestore.search,
        searchDataProvider = searchDataProvider,
        dispatchers = DefaultDispatcherProvider,
    )

    when (val result = useCase.execute()) {
        is Result.Success -> {
            // The publication code comes from the saved request, not from the restored data, so
            // the rebuilt request keeps the code of the values being restored.
            val restoredSearchRequest = result.data.extractSearchRequest(
                publicationCode = searchValuesToRestore.searchRequest.publicationCode
            )

            val eitherSearchUrl = GetSearchWebsiteLinkUseCase(
                search = result.data,
                searchRequest = restoredSearchRequest,
                packagesConfigurations = packagesConfigurations,
                dispatchers = DefaultDispatcherProvider,
            ).execute()

            val catalogType = searchValuesToRestore.catalogType
            // A failure in either use case is replaced by a new UnexpectedException, so the
            // underlying error never reaches the Error state.
            when (eitherSearchUrl) {
                is Result.Success -> {
                    val searchValues = QuickSearchViewModel.SearchValues(
                        catalogType = catalogType,
                        searchRequest = restoredSearchRequest,
                        search = result.data,
                        searchWebsiteLink = eitherSearchUrl.data,
                    )
                    // previousSearchValues is null, so a restored search has no earlier values
                    // attached.
                    stateMachine.transition(
                        event = QuickSearchViewModel.Action.Loaded(
                            searchValues = searchValues,
                            previousSearchValues = null,
                            searchRestored = true,
                        )
                    )
                }

                is Result.Error -> stateMachine.transition(
                    event = QuickSearchViewModel.Action.Error(
                        error = UnexpectedException()
                    )
                )
            }.exhaustive
        }

        is Result.Error -> stateMachine.transition(
            event = QuickSearchViewModel.Action.Error(
                error = UnexpectedException()
            )
        )
    }.exhaustive
}
