/*
 * Registers the two actions the participant accept-terms state reacts to, rollback and confirm,
 * each with its own handler built from this state's builder.
 */
package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel.Action
import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel.State
import com.tinder.StateMachine

internal class AcceptParticipantStateDefinition(
    private val viewModel: SelfServiceAncillaryOptionsViewModel
) : (StateMachine.GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.AcceptTermsAndConditionsBeforeUpdateSelectedOptionParticipant>) -> Unit {
    override fun invoke(
        thisState: StateMachine.GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.AcceptTermsAndConditionsBeforeUpdateSelectedOptionParticipant>
    ) {
        // Inside apply, this is the builder, handed to each handler so it can call transitionTo
        // later. Only the confirm handler gets the view model, since it alone starts an update.
        thisState.apply {
            on<Action.RollbackSelectOption>(AcceptParticipantRollbackHandler(this))
            on<Action.ConfirmSelectOption>(AcceptParticipantConfirmHandler(viewModel, this))
        }
    }
}
