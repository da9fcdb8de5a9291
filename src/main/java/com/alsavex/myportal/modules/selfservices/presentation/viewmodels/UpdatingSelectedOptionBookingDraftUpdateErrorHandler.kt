/*
 * Turns a failed booking draft update into an error state that still holds everything needed to
 * show or retry the change.
 */
package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel.Action
import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel.State
import com.welriria.core.presentation.Event
import com.tinder.StateMachine

internal class UpdatingSelectedOptionBookingDraftUpdateErrorHandler(
    private val thisState: StateMachine.GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.UpdatingSelectedOption>
) : (State.UpdatingSelectedOption, Action.BookingDraftUpdateError) -> StateMachine.Graph.State.TransitionTo<State, Unit> {
    override fun invoke(
        current: State.UpdatingSelectedOption,
        action: Action.BookingDraftUpdateError
    ): StateMachine.Graph.State.TransitionTo<State, Unit> = with(thisState) {
        // Both the rollback and the attempted ancillary are kept, unlike Success, and the action's
        // error is wrapped in an Event carried by the error state.
        current.transitionTo(
            State.UpdateSelectedOptionError(
                current.bookingDraftId,
                current.participants,
                current.ancillaryToRollback,
                current.ancillary,
                Event(action.error)
            )
        )
    }
}
