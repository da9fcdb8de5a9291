/*
 * Turns a confirm error, received while the booking draft is being confirmed, into the
 * DraftConfirmError state, so the screen keeps the draft data it was showing.
 */
package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import com.welriria.core.presentation.Event
import com.tinder.StateMachine

internal class ConfirmingDraftConfirmErrorTransition(
    private val builder: StateMachine.GraphBuilder<SelfServiceAncillariesViewModel.State, SelfServiceAncillariesViewModel.Action, Unit>.StateDefinitionBuilder<SelfServiceAncillariesViewModel.State.ConfirmingBookingDraft>
) : (SelfServiceAncillariesViewModel.State.ConfirmingBookingDraft, SelfServiceAncillariesViewModel.Action.BookingDraftConfirmError) -> StateMachine.Graph.State.TransitionTo<SelfServiceAncillariesViewModel.State, Unit> {
    override fun invoke(
        state: SelfServiceAncillariesViewModel.State.ConfirmingBookingDraft,
        action: SelfServiceAncillariesViewModel.Action.BookingDraftConfirmError
    ): StateMachine.Graph.State.TransitionTo<SelfServiceAncillariesViewModel.State, Unit> {
        return with(builder) {
            // The action's error goes into the new state wrapped in an Event. bookingDraft, extras
            // and bookingDraftUpdated are passed on unchanged so that
            // DraftConfirmErrorRestoreTransition can rebuild a Success state from them after
            // RestoreSuccess.
            state.transitionTo(
                SelfServiceAncillariesViewModel.State.DraftConfirmError(Event(action.error),
                    state.bookingDraft, state.extras, state.bookingDraftUpdated)
            )
        }
    }
}
