/*
 * Builds the state-machine transition from updating a selected option to success when a booking
 * draft update action arrives. The class implements the two-argument function type, so an instance
 * can stand in for a transition lambda.
 */
package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel.Action
import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel.State
import com.welriria.core.presentation.Event
import com.tinder.StateMachine

internal class UpdatingSelectedOptionTransition(
    private val stateBuilder: StateMachine.GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.UpdatingSelectedOption>
) : (State.UpdatingSelectedOption, Action.BookingDraftUpdated) -> StateMachine.Graph.State.TransitionTo<State, Unit> {
    override fun invoke(
        state: State.UpdatingSelectedOption,
        action: Action.BookingDraftUpdated
    ): StateMachine.Graph.State.TransitionTo<State, Unit> {
        // transitionTo is a member of the state definition builder, so the call only resolves
        // inside this scope.
        return with(stateBuilder) {
            // Nothing from the current state is carried over; every field of the new state comes
            // from the action.
            state.transitionTo(
                State.Success(
                    bookingDraftId = action.bookingDraftId,
                    participants = action.participants,
                    ancillary = action.ancillary,
                    bookingDraftUpdated = Event(true)
                )
            )
        }
    }
}
