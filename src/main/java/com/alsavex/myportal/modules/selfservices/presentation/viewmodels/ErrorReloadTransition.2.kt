package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel.Action
import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel.State
import com.tinder.StateMachine.Graph.State.TransitionTo
import com.tinder.StateMachine.GraphBuilder

import kotlin.Unit

/** Class representing the error reload transition. */
internal class ErrorReloadTransition(
    private val viewModel: SelfServiceAncillaryOptionsViewModel,
    private val stateDefinitionBuilder: GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.Error>,
) : (State.Error, Action.Reload) -> TransitionTo<State, Unit> {
    /**
     * Starts the reload before returning the transition, so the load runs while the machine is
     * still moving from Error to Loading; whatever it later reports is handled from the Loading
     * state.
     */
    override fun invoke(on: State.Error, reload: Action.Reload): TransitionTo<State, Unit> {
        viewModel.loadData()
        return with(stateDefinitionBuilder) { on.transitionTo(State.Loading) }
    }
}
