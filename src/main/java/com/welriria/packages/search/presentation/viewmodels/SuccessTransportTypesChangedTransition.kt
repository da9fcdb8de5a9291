/*
 * Handles a change of transport types while results are shown. If the types are the same as the
 * current ones, the machine stays in Success. Otherwise the handler starts a search with a copy of
 * the request that holds the normalised new types, then moves to Loading with the current values
 * kept as the previous ones.
 */
package com.welriria.packages.search.presentation.viewmodels

import com.tinder.StateMachine
import java.util.Locale

internal class SuccessTransportTypesChangedTransition(
    private val builder: StateMachine.GraphBuilder<QuickSearchViewModel.State, QuickSearchViewModel.Action, Unit>.StateDefinitionBuilder<QuickSearchViewModel.State.Success>,
    private val viewModel: QuickSearchViewModel,
) : (QuickSearchViewModel.State.Success, QuickSearchViewModel.Action.TransportTypesChanged) -> StateMachine.Graph.State.TransitionTo<QuickSearchViewModel.State, Unit> {

    override operator fun invoke(
        state: QuickSearchViewModel.State.Success,
        action: QuickSearchViewModel.Action.TransportTypesChanged
    ): StateMachine.Graph.State.TransitionTo<QuickSearchViewModel.State, Unit> = with(builder) {
        // Compared ignoring case and order
        val currentTransportTypes = state.searchValues.searchRequest.transportTypes.map {
            // toUpperCase uses Locale.ROOT, so case folding is the same on every device locale.
            it.toUpperCase(Locale.ROOT)
        }.sorted()
        // The new list is normalised the same way as the current one. Without this, a change of
        // case alone would start a search.
        val newTransportTypes = action.transportTypes.map {
            it.toUpperCase(Locale.ROOT)
        }.sorted()
        // Example: the current ["bus", "Train"] and the new ["TRAIN", "BUS"] both become ["BUS",
        // "TRAIN"], so no search starts. Duplicates are kept, so ["BUS"] and ["BUS", "BUS"] count
        // as different.
        if (currentTransportTypes == newTransportTypes) {
            state.dontTransition()
        } else {
            val searchRequest = state.searchValues.searchRequest
            // The stored request gets the upper-cased, sorted list, not the list exactly as the
            // action sent it.
            searchRequest.copy(
                transportTypes = newTransportTypes,
            ).let { searchRequestCopy ->
                val catalogType = state.searchValues.catalogType
                viewModel.search(
                    catalogType = catalogType,
                    searchRequest = searchRequestCopy,
                    previousSearch = state.searchValues,
                )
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
