/*
 * Defines what the ancillaries Error state reacts to. The view model is held so that a Reload
 * action can start loading the data again while the machine moves to Loading.
 */
package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import com.tinder.StateMachine

internal class ErrorStateBuilder(
    private val model: SelfServiceAncillariesViewModel
) : (StateMachine.GraphBuilder<SelfServiceAncillariesViewModel.State, SelfServiceAncillariesViewModel.Action, Unit>.StateDefinitionBuilder<SelfServiceAncillariesViewModel.State.Error>) -> Unit {
    override fun invoke(builder: StateMachine.GraphBuilder<SelfServiceAncillariesViewModel.State, SelfServiceAncillariesViewModel.Action, Unit>.StateDefinitionBuilder<SelfServiceAncillariesViewModel.State.Error>) {
        // model::loadData is bound now but is only invoked when Reload arrives.
        // ErrorReloadTransition calls it before returning the transition to the shared Loading
        // state.
        builder.on<SelfServiceAncillariesViewModel.Action.Reload>(
            ErrorReloadTransition(model::loadData, SelfServiceAncillariesViewModel.State.Loading, builder)
        )
    }
}
