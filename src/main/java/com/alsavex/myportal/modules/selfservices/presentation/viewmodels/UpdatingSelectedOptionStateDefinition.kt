/*
 * Wires the updating state to its three outcome actions: updated, update error and draft expired.
 */
package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel.Action
import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel.State
import com.tinder.StateMachine

/**
 * A single object is enough because no view model is involved, unlike the accept-terms
 * definitions.
 */
internal object UpdatingSelectedOptionStateDefinition :
    (StateMachine.GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.UpdatingSelectedOption>) -> Unit {
    override fun invoke(thisState: StateMachine.GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.UpdatingSelectedOption>) {
        // Each handler is built with this builder. Actions not registered here are not handled by
        // the updating state.
        thisState.apply {
            on<Action.BookingDraftUpdated>(UpdatingSelectedOptionBookingDraftUpdatedHandler(this))
            on<Action.BookingDraftUpdateError>(UpdatingSelectedOptionBookingDraftUpdateErrorHandler(this))
            on<Action.BookingDraftExpired>(UpdatingSelectedOptionBookingDraftExpiredHandler(this))
        }
    }
}
