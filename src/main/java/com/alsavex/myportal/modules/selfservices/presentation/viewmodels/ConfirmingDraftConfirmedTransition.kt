/*
 * Handles BookingDraftConfirmed while the draft is being confirmed by moving to DraftConfirmed.
 * DraftConfirmedStateBuilder registers no actions for that state.
 */
package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import com.tinder.StateMachine

internal class ConfirmingDraftConfirmedTransition(
    private val builder: StateMachine.GraphBuilder<SelfServiceAncillariesViewModel.State, SelfServiceAncillariesViewModel.Action, Unit>.StateDefinitionBuilder<SelfServiceAncillariesViewModel.State.ConfirmingBookingDraft>
) : (SelfServiceAncillariesViewModel.State.ConfirmingBookingDraft, SelfServiceAncillariesViewModel.Action.BookingDraftConfirmed) -> StateMachine.Graph.State.TransitionTo<SelfServiceAncillariesViewModel.State, Unit> {
    override fun invoke(
        state: SelfServiceAncillariesViewModel.State.ConfirmingBookingDraft,
        /* ignore */
        _unused_: SelfServiceAncillariesViewModel.Action.BookingDraftConfirmed
    ): StateMachine.Graph.State.TransitionTo<SelfServiceAncillariesViewModel.State, Unit> {
        // DraftConfirmed is given no arguments and the action is not read, so the bookingDraft,
        // extras and bookingDraftUpdated held by ConfirmingBookingDraft are not carried into the
        // new state.
        return with(builder) { state.transitionTo(SelfServiceAncillariesViewModel.State.DraftConfirmed) }
    }
}
