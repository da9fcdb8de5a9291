/*
 * Handles a destination change while results are shown. If the destination is unchanged, the
 * machine stays in Success. Otherwise the handler copies the current request with the new
 * destination, starts a search for that copy through the view model, and moves to Loading, keeping
 * the current values as the previous ones.
 */
package com.welriria.packages.search.presentation.viewmodels

import com.tinder.StateMachine

internal class SuccessDestinationChangedTransition(
    private val builder: StateMachine.GraphBuilder<QuickSearchViewModel.State, QuickSearchViewModel.Action, Unit>.StateDefinitionBuilder<QuickSearchViewModel.State.Success>,
    private val viewModel: QuickSearchViewModel,
) : (QuickSearchViewModel.State.Success, QuickSearchViewModel.Action.DestinationChanged) -> StateMachine.Graph.State.TransitionTo<QuickSearchViewModel.State, Unit> {

    override operator fun invoke(
        state: QuickSearchViewModel.State.Success,
        action: QuickSearchViewModel.Action.DestinationChanged
    ): StateMachine.Graph.State.TransitionTo<QuickSearchViewModel.State, Unit> = with(builder) {
        val currentDestination = state.searchValues.searchRequest.destination
        val newDestination = action.destination
        // The comparison uses the destination type's equals, so an equal destination starts no
        // search and causes no state change.
        if (currentDestination == newDestination) {
            state.dontTransition()
        } else {
            val searchRequest = state.searchValues.searchRequest
            searchRequest.copy(
                destination = newDestination,
            ).let { searchRequestCopy ->
                val catalogType = state.searchValues.catalogType
                // The search is started inside the handler, before the Loading state is returned.
                viewModel.search(
                    catalogType = catalogType,
                    searchRequest = searchRequestCopy,
                    previousSearch = state.searchValues,
                )
                // Loading holds the same copied request that was just searched, and the
                // configurations are passed through unchanged.
                state.transitionTo(
                    state = QuickSearchViewModel.State.Loading(
                        allConfigs = state.allConfigs,
                        catalogType = catalogType,
                        searchRequest = searchRequestCopy,
                        previousSearchValues = state.searchValues,
                    )
                )
            }
        }
    }
}
