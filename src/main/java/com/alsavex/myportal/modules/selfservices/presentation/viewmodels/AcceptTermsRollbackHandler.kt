/*
 * Cancels a booking option change that was waiting on terms acceptance, returning to Success with
 * the previous ancillary and no update request.
 */
package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel.Action
import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel.State
import com.welriria.core.presentation.Event
import com.tinder.StateMachine

/**
 * The builder is kept only for transitionTo, and there is no view model since nothing is sent.
 */
internal class AcceptTermsRollbackHandler(
    private val thisState: StateMachine.GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.AcceptTermsAndConditionsBeforeUpdateSelectedOptionBooking>
) : (State.AcceptTermsAndConditionsBeforeUpdateSelectedOptionBooking, Action.RollbackSelectOption) -> StateMachine.Graph.State.TransitionTo<State, Unit> {
    override fun invoke(
        current: State.AcceptTermsAndConditionsBeforeUpdateSelectedOptionBooking,
        action: Action.RollbackSelectOption
    ): StateMachine.Graph.State.TransitionTo<State, Unit> = with(thisState) {
        // ancillaryToRollback, not ancillary, becomes the shown selection. Event(false) sets this
        // apart from the Event(true) emitted after a completed update.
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
