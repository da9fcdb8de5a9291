/*
 * Completes an update by moving from the updating state to Success with the newly applied
 * ancillary.
 */
package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel.Action
import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel.State
import com.welriria.core.presentation.Event
import com.tinder.StateMachine

internal class UpdatingSelectedOptionBookingDraftUpdatedHandler(
    private val thisState: StateMachine.GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.UpdatingSelectedOption>
) : (State.UpdatingSelectedOption, Action.BookingDraftUpdated) -> StateMachine.Graph.State.TransitionTo<State, Unit> {
    override fun invoke(
        current: State.UpdatingSelectedOption,
        action: Action.BookingDraftUpdated
    ): StateMachine.Graph.State.TransitionTo<State, Unit> = with(thisState) {
        // Keeps ancillary, the terms-accepted new selection, and drops ancillaryToRollback.
        // Event(true) is the one flag that differs from the Success built by both rollback
        // handlers.
        current.transitionTo(
            State.Success(
                current.bookingDraftId,
                current.participants,
                current.ancillary,
                Event(true)
            )
        )
    }
}
