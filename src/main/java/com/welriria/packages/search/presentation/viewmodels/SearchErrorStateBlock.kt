/*
 * Defines how the SearchError state reacts to actions. Reload is handed to
 * SearchErrorReloadHandler, built from the view model and this state builder. RestoreSearch
 * replays the stored previous search, reading its values from the current SearchError state.
 */
package com.welriria.packages.search.presentation.viewmodels

import com.tinder.StateMachine

internal class SearchErrorStateBlock(
    private val model: QuickSearchViewModel,
) : ((StateMachine.GraphBuilder<QuickSearchViewModel.State, QuickSearchViewModel.Action, Unit>.StateDefinitionBuilder<QuickSearchViewModel.State.SearchError>)
         -> Unit) {
    override fun invoke(
        state: StateMachine.GraphBuilder<QuickSearchViewModel.State, QuickSearchViewModel.Action, Unit>.StateDefinitionBuilder<QuickSearchViewModel.State.SearchError>,
    ) {
        // The builder is passed along with the model so the handler has the same state context
        // this block uses for transitionTo.
        state.on<QuickSearchViewModel.Action.Reload>(SearchErrorReloadHandler(model, state))
        // Re-run the search that failed, using the values it was started with
        state.on<QuickSearchViewModel.Action.RestoreSearch> {
            model.restoreSearch(previousSearchValues)
            with(state) {
                // Loading takes its catalog type and request from previousSearchValues and also
                // keeps that object itself. allConfigs is carried over unchanged from the error
                // state.
                transitionTo(
                    QuickSearchViewModel.State.Loading(
                        allConfigs = allConfigs,
                        catalogType = previousSearchValues.catalogType,
                        searchRequest = previousSearchValues.searchRequest,
                        previousSearchValues = previousSearchValues,
                    ),
                )
            }
        }
    }
}
