/*
 * Registers rollback and confirm handlers for the booking accept-terms state, passing each the
 * builder it needs for transitionTo.
 */
package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel.Action
import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel.State
import com.tinder.StateMachine

/**
 * The view model is held here only to hand it to the confirm handler.
 */
internal class AcceptTermsStateDefinition(
    private val viewModel: SelfServiceAncillaryOptionsViewModel
) : (StateMachine.GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.AcceptTermsAndConditionsBeforeUpdateSelectedOptionBooking>) -> Unit {
    override fun invoke(thisState: StateMachine.GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.AcceptTermsAndConditionsBeforeUpdateSelectedOptionBooking>) {
        // Rollback gets just the builder; confirm also gets the view model because it starts the
        // booking update.
        thisState.apply {
            on<Action.RollbackSelectOption>(AcceptTermsRollbackHandler(this))
            on<Action.ConfirmSelectOption>(AcceptTermsConfirmHandler(viewModel, this))
        }
    }
}
