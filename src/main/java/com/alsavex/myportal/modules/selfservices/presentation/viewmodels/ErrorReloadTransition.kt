package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import com.tinder.StateMachine

/**
 * State Error + Action Reload -> Loading state. Used only for the Error state definition, so the
 * builder it receives must be the one for State.Error.
 */
internal class ErrorReloadTransition(
    private val model: SelfServiceAncillariesViewModel,
    private val builder: StateMachine.GraphBuilder<SelfServiceAncillariesViewModel.State, SelfServiceAncillariesViewModel.Action, Unit>.StateDefinitionBuilder<SelfServiceAncillariesViewModel.State.Error>
) : (SelfServiceAncillariesViewModel.State.Error, SelfServiceAncillariesViewModel.Action.Reload) -> StateMachine.Graph.State.TransitionTo<SelfServiceAncillariesViewModel.State, Unit> {
    override fun invoke(
        state: SelfServiceAncillariesViewModel.State.Error,
        action: SelfServiceAncillariesViewModel.Action.Reload
    ): StateMachine.Graph.State.TransitionTo<SelfServiceAncillariesViewModel.State, Unit> {
        // The reload starts before the transition is returned, so its result actions can arrive
        // while the machine is still in Error.
        model.loadData()
        return with(builder) { state.transitionTo(SelfServiceAncillariesViewModel.State.Loading) }
    }
}
