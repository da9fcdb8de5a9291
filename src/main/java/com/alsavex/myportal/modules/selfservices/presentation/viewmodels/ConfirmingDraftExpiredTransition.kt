/*
 * Handles BookingDraftExpired while the draft is being confirmed by moving to DraftExpired.
 */
package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import com.tinder.StateMachine

internal class ConfirmingDraftExpiredTransition(
    private val builder: StateMachine.GraphBuilder<SelfServiceAncillariesViewModel.State, SelfServiceAncillariesViewModel.Action, Unit>.StateDefinitionBuilder<SelfServiceAncillariesViewModel.State.ConfirmingBookingDraft>
) : (SelfServiceAncillariesViewModel.State.ConfirmingBookingDraft, SelfServiceAncillariesViewModel.Action.BookingDraftExpired) -> StateMachine.Graph.State.TransitionTo<SelfServiceAncillariesViewModel.State, Unit> {
    override fun invoke(
        state: SelfServiceAncillariesViewModel.State.ConfirmingBookingDraft,
        /* ignore */
        _unused_: SelfServiceAncillariesViewModel.Action.BookingDraftExpired
    ): StateMachine.Graph.State.TransitionTo<SelfServiceAncillariesViewModel.State, Unit> {
        // The literal true is passed to DraftExpired whatever the current state holds, as
        // DeletingDraftExpiredTransition also does. The action's contents are not read, and none
        // of the draft data of ConfirmingBookingDraft is passed on.
        return with(builder) { state.transitionTo(SelfServiceAncillariesViewModel.State.DraftExpired(true)) }
    }
}
