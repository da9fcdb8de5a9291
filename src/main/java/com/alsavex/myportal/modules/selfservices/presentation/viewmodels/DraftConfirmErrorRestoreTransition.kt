/*
 * Leaves the DraftConfirmError state when RestoreSuccess arrives and goes back to Success, so the
 * draft can be worked on again after a failed confirm.
 */
package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import com.tinder.StateMachine

internal class DraftConfirmErrorRestoreTransition(
    private val builder: StateMachine.GraphBuilder<SelfServiceAncillariesViewModel.State, SelfServiceAncillariesViewModel.Action, Unit>.StateDefinitionBuilder<SelfServiceAncillariesViewModel.State.DraftConfirmError>
) : (SelfServiceAncillariesViewModel.State.DraftConfirmError, SelfServiceAncillariesViewModel.Action.RestoreSuccess) -> StateMachine.Graph.State.TransitionTo<SelfServiceAncillariesViewModel.State, Unit> {
    override fun invoke(
        state: SelfServiceAncillariesViewModel.State.DraftConfirmError,
        /* ignore */
        _unused_: SelfServiceAncillariesViewModel.Action.RestoreSuccess
    ): StateMachine.Graph.State.TransitionTo<SelfServiceAncillariesViewModel.State, Unit> {
        return with(builder) {
            // Success is rebuilt only from the three values that
            // ConfirmingDraftConfirmErrorTransition copied into DraftConfirmError. The stored
            // error Event is not carried over, so it goes away with the error state.
            state.transitionTo(
                SelfServiceAncillariesViewModel.State.Success(
                    state.bookingDraft, state.extras, state.bookingDraftUpdated
                )
            )
        }
    }
}
