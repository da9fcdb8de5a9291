/*
 * Handles a Reload while in SearchError. It runs the failed search again with the same inputs and
 * moves the machine back to Loading.
 */
package com.welriria.packages.search.presentation.viewmodels

import com.welriria.packages.search.presentation.viewmodels.QuickSearchViewModel.Action
import com.welriria.packages.search.presentation.viewmodels.QuickSearchViewModel.State
import com.tinder.StateMachine

internal class SearchErrorReloadHandler(
    private val viewModel: QuickSearchViewModel,
    private val stateBuilder: StateMachine.GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.SearchError>
) : (
    State.SearchError,
    Action.Reload
) -> StateMachine.Graph.State.TransitionTo<State, Unit> {

    override fun invoke(
        state: State.SearchError,
        it: Action.Reload
    ): StateMachine.Graph.State.TransitionTo<State, Unit> {
        // The search is called before the transition is built. Its outcome is then handled by the
        // Loading state's handlers as Error or Loaded.
        viewModel.search(state.catalogType, state.searchRequest, state.previousSearchValues)
        return with(stateBuilder) {
            // All four fields are copied unchanged from the error state. If the retry fails again,
            // it lands back in SearchError with the same request.
            state.transitionTo(State.Loading(state.allConfigs, state.catalogType, state.searchRequest, state.previousSearchValues))
        }
    }
}
