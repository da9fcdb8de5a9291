/*
 * Handles BookingDraftExpired while a draft is being deleted by moving to DraftExpired.
 */
package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import com.tinder.StateMachine

internal class DeletingDraftExpiredTransition(
    private val builder: StateMachine.GraphBuilder<SelfServiceAncillariesViewModel.State, SelfServiceAncillariesViewModel.Action, Unit>.StateDefinitionBuilder<SelfServiceAncillariesViewModel.State.DeletingBookingDraft>
) : (SelfServiceAncillariesViewModel.State.DeletingBookingDraft, SelfServiceAncillariesViewModel.Action.BookingDraftExpired) -> StateMachine.Graph.State.TransitionTo<SelfServiceAncillariesViewModel.State, Unit> {
    override fun invoke(
        state: SelfServiceAncillariesViewModel.State.DeletingBookingDraft,
        /* ignore */
        _unused_: SelfServiceAncillariesViewModel.Action.BookingDraftExpired
    ): StateMachine.Graph.State.TransitionTo<SelfServiceAncillariesViewModel.State, Unit> {
        // As in ConfirmingDraftExpiredTransition, DraftExpired gets the literal true. The action
        // is not read, and the state being deleted contributes nothing to the new state.
        return with(builder) { state.transitionTo(SelfServiceAncillariesViewModel.State.DraftExpired(true)) }
    }
}
