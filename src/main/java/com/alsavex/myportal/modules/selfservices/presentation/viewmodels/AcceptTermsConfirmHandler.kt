/*
 * Handles a confirm while the machine waits for terms acceptance before changing a booking-wide
 * option. It marks both ancillary snapshots as accepted, asks the view model for the booking-level
 * change, and moves to the same updating state the participant flow uses.
 */
package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel.Action
import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel.State
import com.tinder.StateMachine

internal class AcceptTermsConfirmHandler(
    private val viewModel: SelfServiceAncillaryOptionsViewModel,
    private val thisState: StateMachine.GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.AcceptTermsAndConditionsBeforeUpdateSelectedOptionBooking>
) : (State.AcceptTermsAndConditionsBeforeUpdateSelectedOptionBooking, Action.ConfirmSelectOption) -> StateMachine.Graph.State.TransitionTo<State, Unit> {
    override fun invoke(
        current: State.AcceptTermsAndConditionsBeforeUpdateSelectedOptionBooking,
        action: Action.ConfirmSelectOption
    ): StateMachine.Graph.State.TransitionTo<State, Unit> {
        // Accepting terms on the rollback copy too means that if the update error handler later
        // carries it forward, it still holds the acceptance.
        val ancillaryWithTermsAccepted = current.ancillary.acceptTermsAndConditions(true)
        val ancillaryToRollbackWithTermsAccepted =
            current.ancillaryToRollback.acceptTermsAndConditions(true)

        // No participant is passed, unlike the participant flow; the old and new option apply to
        // the booking draft as a whole.
        viewModel.updateSelectedBookingOption(
            current.bookingDraftId,
            current.newOption,
            current.oldOption
        )

        // Rollback ancillary precedes the new one, matching the constructor order read by the
        // updating state's handlers.
        return with(thisState) {
            current.transitionTo(
                State.UpdatingSelectedOption(
                    current.bookingDraftId,
                    current.participants,
                    ancillaryToRollbackWithTermsAccepted,
                    ancillaryWithTermsAccepted
                )
            )
        }
    }
}
