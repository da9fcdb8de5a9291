/*
 * Handles the InitialLoaded action from the initial loading state. It moves the machine to Success
 * with the configurations and search values that the action carries.
 */
package com.welriria.packages.search.presentation.viewmodels

import com.welriria.core.presentation.Event
import com.tinder.StateMachine

internal class InitialLoadingInitialLoadedTransition(
    private val builder: StateMachine.GraphBuilder<QuickSearchViewModel.State, QuickSearchViewModel.Action, Unit>.StateDefinitionBuilder<QuickSearchViewModel.State.InitialLoading>
) : (QuickSearchViewModel.State.InitialLoading, QuickSearchViewModel.Action.InitialLoaded) -> StateMachine.Graph.State.TransitionTo<QuickSearchViewModel.State, Unit> {

    override operator fun invoke(
        state: QuickSearchViewModel.State.InitialLoading,
        action: QuickSearchViewModel.Action.InitialLoaded
    ): StateMachine.Graph.State.TransitionTo<QuickSearchViewModel.State, Unit> = with(builder) {
        state.transitionTo(
            state = QuickSearchViewModel.State.Success(
                allConfigs = action.allConfigs,
                searchValues = action.searchValues,
                previousSearchValues = null,
                searchRestored = Event(false),
            )
        )
    }
}
