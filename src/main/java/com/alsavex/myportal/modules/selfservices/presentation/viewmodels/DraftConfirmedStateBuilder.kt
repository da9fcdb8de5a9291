/*
 * Defines the DraftConfirmed state, which is reached from ConfirmingBookingDraft after
 * BookingDraftConfirmed.
 */
package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import com.tinder.StateMachine

internal object DraftConfirmedStateBuilder :
    (StateMachine.GraphBuilder<SelfServiceAncillariesViewModel.State, SelfServiceAncillariesViewModel.Action, Unit>.StateDefinitionBuilder<SelfServiceAncillariesViewModel.State.DraftConfirmed>) -> Unit {
    /**
     * No action is registered, so this definition adds no transition out of DraftConfirmed.
     */
    override fun invoke(builder: StateMachine.GraphBuilder<SelfServiceAncillariesViewModel.State, SelfServiceAncillariesViewModel.Action, Unit>.StateDefinitionBuilder<SelfServiceAncillariesViewModel.State.DraftConfirmed>) {
        // No actions
    }
}
