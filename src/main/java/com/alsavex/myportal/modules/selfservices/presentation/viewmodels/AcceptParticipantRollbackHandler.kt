/*
 * Cancels a participant option change that was waiting on terms acceptance, returning to Success
 * without asking the view model for any update.
 */
package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel.Action
import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel.State
import com.welriria.core.presentation.Event
import com.tinder.StateMachine

/**
 * Keeps the builder only to reach transitionTo. No view model is needed because rollback starts no
 * request.
 */
internal class AcceptParticipantRollbackHandler(
    private val thisState: StateMachine.GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.AcceptTermsAndConditionsBeforeUpdateSelectedOptionParticipant>
) : (State.AcceptTermsAndConditionsBeforeUpdateSelectedOptionParticipant, Action.RollbackSelectOption) -> StateMachine.Graph.State.TransitionTo<State, Unit> {
    override fun invoke(
        current: State.AcceptTermsAndConditionsBeforeUpdateSelectedOptionParticipant,
        action: Action.RollbackSelectOption
    ): StateMachine.Graph.State.TransitionTo<State, Unit> = with(thisState) {
        // Restores ancillaryToRollback rather than the tentative ancillary. Event(false) differs
        // from the Event(true) sent after a completed update.
        current.transitionTo(
            State.Success(
                current.bookingDraftId,
                current.participants,
                current.ancillaryToRollback,
                Event(false)
            )
        )
    }
}
