package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import com.tinder.StateMachine

/**
 * State Error + Action Reload -> Loading state, for the Error state of either view model: the
 * ancillaries one (ErrorStateBuilder) or the ancillary options one (ErrorStateConfigurer). Used only
 * for the Error state definition, so the builder it receives must be the one for State.Error.
 */
internal class ErrorReloadTransition<STATE : Any, ACTION : Any, ERROR : STATE>(
    private val loadData: () -> Unit,
    private val loading: STATE,
    private val builder: StateMachine.GraphBuilder<STATE, ACTION, Unit>.StateDefinitionBuilder<ERROR>
) : (ERROR, ACTION) -> StateMachine.Graph.State.TransitionTo<STATE, Unit> {
    override fun invoke(
        state: ERROR,
        action: ACTION
    ): StateMachine.Graph.State.TransitionTo<STATE, Unit> {
        // The reload starts before the transition is returned, so its result actions can arrive
        // while the machine is still in Error; whatever it later reports is handled from the
        // Loading state.
        loadData()
        return with(builder) { state.transitionTo(loading) }
    }
}
