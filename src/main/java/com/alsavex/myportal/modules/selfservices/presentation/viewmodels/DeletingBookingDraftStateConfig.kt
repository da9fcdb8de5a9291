/*
 * Handles the actions that can arrive while a booking draft is being deleted. Cancellation and
 * expiry each move to their own state, while a cancel error keeps the draft, extras and update
 * flag and wraps the error in an Event.
 */
package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillariesViewModel.Action
import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillariesViewModel.State
import com.welriria.core.presentation.Event

internal object DeletingBookingDraftStateConfig : StateMachineScope<State, Action, State.DeletingBookingDraft> {

    override fun StateDefinitionScope<State, Action, State.DeletingBookingDraft>.configure() {
        on<Action.BookingDraftCanceled> {
            // State.DraftCanceled is a plain object, so the draft and extras held in this state
            // are not carried over.
            transitionTo(DraftCanceledStateConfig.run { getState() })
        }

        on<Action.BookingDraftExpired> {
            transitionTo(DraftExpiredStateBuilder.run { getState() })
        }

        on<Action.BookingDraftCancelError> { action ->
            transitionTo(State.DraftCancelError(Event(action.error), bookingDraft, extras, bookingDraftUpdated))
        }
    }
}
