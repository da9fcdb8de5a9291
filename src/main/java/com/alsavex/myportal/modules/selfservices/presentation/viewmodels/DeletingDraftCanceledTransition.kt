/*
 * Reacts to BookingDraftCanceled while a draft is being deleted. It is a function object, so a
 * state definition can register it with builder.on.
 */
package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import com.tinder.StateMachine

/**
 * State DeletingBookingDraft + Action BookingDraftCanceled -> DraftCanceled state
 */
internal class DeletingDraftCanceledTransition(
    private val builder: StateMachine.GraphBuilder<SelfServiceAncillariesViewModel.State, SelfServiceAncillariesViewModel.Action, Unit>.StateDefinitionBuilder<SelfServiceAncillariesViewModel.State.DeletingBookingDraft>
) : (SelfServiceAncillariesViewModel.State.DeletingBookingDraft, SelfServiceAncillariesViewModel.Action.BookingDraftCanceled) -> StateMachine.Graph.State.TransitionTo<SelfServiceAncillariesViewModel.State, Unit> {
    override fun invoke(
        state: SelfServiceAncillariesViewModel.State.DeletingBookingDraft,
        /* ignore */
        _unused_: SelfServiceAncillariesViewModel.Action.BookingDraftCanceled
    ): StateMachine.Graph.State.TransitionTo<SelfServiceAncillariesViewModel.State, Unit> {
        // DraftCanceled takes no data, so nothing from DeletingBookingDraft is kept. The stored
        // builder is used only to reach transitionTo, which has to run inside the
        // DeletingBookingDraft definition that the builder came from.
        return with(builder) { state.transitionTo(SelfServiceAncillariesViewModel.State.DraftCanceled) }
    }
}
