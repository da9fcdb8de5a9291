/*
 * Handles an Error action that arrives while the quick search is in its initial loading state. It
 * moves the machine to the Error state, which carries the error from the action.
 */
package com.welriria.packages.search.presentation.viewmodels

import com.tinder.StateMachine

internal class InitialLoadingErrorTransition(
    private val builder: StateMachine.GraphBuilder<QuickSearchViewModel.State, QuickSearchViewModel.Action, Unit>.StateDefinitionBuilder<QuickSearchViewModel.State.InitialLoading>
) : (QuickSearchViewModel.State.InitialLoading, QuickSearchViewModel.Action.Error) -> StateMachine.Graph.State.TransitionTo<QuickSearchViewModel.State, Unit> {

    override operator fun invoke(
        state: QuickSearchViewModel.State.InitialLoading,
        action: QuickSearchViewModel.Action.Error
    ): StateMachine.Graph.State.TransitionTo<QuickSearchViewModel.State, Unit> = with(builder) {
        // transitionTo gets no side effect argument, so the new Error state is the whole result of
        // this handler.
        state.transitionTo(
            state = QuickSearchViewModel.State.Error(exception = action.error)
        )
    }
}
