/*
 * Defines how the ancillaries state machine leaves the DraftCancelError state: a RestoreSuccess
 * action rebuilds the Success state from the booking draft, extras and update flag that the error
 * state still holds.
 */
package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillariesViewModel.Action
import com.tinder.StateMachine

internal object DraftCancelErrorStateDefinition :
    (StateMachine.GraphBuilder<SelfServiceAncillariesViewModel.State, SelfServiceAncillariesViewModel.Action, Unit>.StateDefinitionBuilder<SelfServiceAncillariesViewModel.State.DraftCancelError>) -> Unit {

    override fun invoke(state: StateMachine.GraphBuilder<SelfServiceAncillariesViewModel.State, SelfServiceAncillariesViewModel.Action, Unit>.StateDefinitionBuilder<SelfServiceAncillariesViewModel.State.DraftCancelError>) {
        with(state) {
            // The draft, extras and flag are read from the current DraftCancelError state, which
            // is the lambda's receiver, and not from the action, so they pass unchanged into
            // Success.
            on<Action.RestoreSuccess> {
                transitionTo(
                    SelfServiceAncillariesViewModel.State.Success(
                        bookingDraft = bookingDraft,
                        extras = extras,
                        bookingDraftUpdated = bookingDraftUpdated
                    )
                )
            }
        }
    }
}
