/*
 * Defines what the ConfirmingBookingDraft state reacts to. It registers three actions, each with
 * its own transition object built around the same state builder: a confirmation leads to
 * DraftConfirmed, an expiry to DraftExpired and a confirm error to DraftConfirmError.
 */
package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import com.tinder.StateMachine

internal object ConfirmingBookingDraftStateBuilder :
    (StateMachine.GraphBuilder<SelfServiceAncillariesViewModel.State, SelfServiceAncillariesViewModel.Action, Unit>.StateDefinitionBuilder<SelfServiceAncillariesViewModel.State.ConfirmingBookingDraft>) -> Unit {
    /**
     * Each transition receives this builder because transitionTo can only be reached inside the
     * scope of the StateDefinitionBuilder for ConfirmingBookingDraft.
     */
    override fun invoke(builder: StateMachine.GraphBuilder<SelfServiceAncillariesViewModel.State, SelfServiceAncillariesViewModel.Action, Unit>.StateDefinitionBuilder<SelfServiceAncillariesViewModel.State.ConfirmingBookingDraft>) {
        // Wait for Confirmed action
        builder.on<SelfServiceAncillariesViewModel.Action.BookingDraftConfirmed>(ConfirmingDraftConfirmedTransition(builder))

        // Wait for Expired action
        builder.on<SelfServiceAncillariesViewModel.Action.BookingDraftExpired>(ConfirmingDraftExpiredTransition(builder))

        // Wait for Confirm Error action
        builder.on<SelfServiceAncillariesViewModel.Action.BookingDraftConfirmError>(ConfirmingDraftConfirmErrorTransition(builder))
    }
}
