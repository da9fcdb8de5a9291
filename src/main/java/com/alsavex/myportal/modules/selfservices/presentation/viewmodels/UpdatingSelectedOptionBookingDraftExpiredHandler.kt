/*
 * Moves from the updating state to DraftExpired when the booking draft expires mid-update.
 */
package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel.Action
import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel.State
import com.tinder.StateMachine

/**
 * Holds the builder so transitionTo is in scope.
 */
internal class UpdatingSelectedOptionBookingDraftExpiredHandler(
    private val thisState: StateMachine.GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.UpdatingSelectedOption>
) : (State.UpdatingSelectedOption, Action.BookingDraftExpired) -> StateMachine.Graph.State.TransitionTo<State, Unit> {
    override fun invoke(
        current: State.UpdatingSelectedOption,
        action: Action.BookingDraftExpired
    ): StateMachine.Graph.State.TransitionTo<State, Unit> = with(thisState) {
        // DraftExpired carries no data, so the draft id, participants and both ancillaries are
        // dropped here.
        current.transitionTo(State.DraftExpired)
    }
}
