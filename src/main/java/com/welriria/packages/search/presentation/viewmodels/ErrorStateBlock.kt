/*
 * Defines how the state machine's Error state reacts to actions: a Reload action restarts the
 * first search on the view model and moves the machine to InitialLoading.
 */
package com.welriria.packages.search.presentation.viewmodels

import com.tinder.StateMachine

internal class ErrorStateBlock(
    private val model: QuickSearchViewModel,
) : ((StateMachine.GraphBuilder<QuickSearchViewModel.State, QuickSearchViewModel.Action, Unit>.StateDefinitionBuilder<QuickSearchViewModel.State.Error>)
         -> Unit) {
    override fun invoke(
        state: StateMachine.GraphBuilder<QuickSearchViewModel.State, QuickSearchViewModel.Action, Unit>.StateDefinitionBuilder<QuickSearchViewModel.State.Error>,
    ) {
        state.on<QuickSearchViewModel.Action.Reload> {
            // firstSearch runs inside the handler before transitionTo builds the move to
            // InitialLoading.
            model.firstSearch()
            with(state) { transitionTo(QuickSearchViewModel.State.InitialLoading) }
        }
    }
}
