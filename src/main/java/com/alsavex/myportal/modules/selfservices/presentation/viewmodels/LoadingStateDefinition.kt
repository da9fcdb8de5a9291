package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillariesViewModel.Action
import com.welriria.core.presentation.Event
import com.tinder.StateMachine

/**
 * Transitions for the SelfService Ancillaries ViewModel State Machine.
 */
internal object LoadingStateDefinition :
    (StateMachine.GraphBuilder<SelfServiceAncillariesViewModel.State, SelfServiceAncillariesViewModel.Action, Unit>.StateDefinitionBuilder<SelfServiceAncillariesViewModel.State.Loading>) -> Unit {

    override fun invoke(state: StateMachine.GraphBuilder<SelfServiceAncillariesViewModel.State, SelfServiceAncillariesViewModel.Action, Unit>.StateDefinitionBuilder<SelfServiceAncillariesViewModel.State.Loading>) {
        with(state) {
            // Only Loaded and Error are handled here, so any other action that arrives while
            // loading leaves the state machine in Loading.
            on<Action.Loaded> {
                // A freshly loaded draft starts with bookingDraftUpdated false, since no update
                // action has been applied to it yet.
                transitionTo(
                    SelfServiceAncillariesViewModel.State.Success(
                        bookingDraft = it.bookingDraft,
                        extras = it.extras,
                        bookingDraftUpdated = false
                    )
                )
            }
            on<Action.Error> { transitionTo(SelfServiceAncillariesViewModel.State.Error(Event(it.error))) }
        }
    }
}
