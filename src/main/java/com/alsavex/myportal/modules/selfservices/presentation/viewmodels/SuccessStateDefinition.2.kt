package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import com.alsavex.myportal.modules.selfservices.domain.entities.Ancillary
import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel.Action
import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel.State
import com.tinder.StateMachine

/**
 * Builds the Success state's transitions: option selection for per-booking and per-participant
 * ancillaries, and toggling terms and conditions.
 */
class SuccessStateDefinition(
    private val viewModel: SelfServiceAncillaryOptionsViewModel
) : (StateMachine.GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.Success>) -> Unit {
    override fun invoke(
        stateBuilder: StateMachine.GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.Success>
    ) {
        with(stateBuilder) {
            on<Action.SelectBookingOption> { action ->
                val successState = this
                // The cast assumes this action only arrives for a PerBooking ancillary; any other
                // subtype throws ClassCastException. A null previous option means nothing was
                // selected yet.
                val previousOption = (successState.ancillary as Ancillary.PerBooking)
                    .options.firstOrNull { option -> option.selected }
                // The updated booking is computed before the unchanged check so both branches
                // below can carry it.
                val booking = (successState.ancillary as Ancillary.PerBooking).selectOption(action.newOption.optionId)
                // Re-selecting the current option leaves the state unchanged
                if (action.newOption.optionId == previousOption?.optionId) {
                    successState.transitionTo(successState)
                } else {
                    when {
                        // When terms must be shown and are not yet accepted, no update is sent;
                        // the pending selection and previous option are parked in a state that
                        // waits for acceptance.
                        successState.ancillary.showTermsAndConditions && !successState.ancillary.termsAndConditionsAccepted ->
                            successState.transitionTo(
                                State.AcceptTermsAndConditionsBeforeUpdateSelectedOptionBooking(
                                    bookingDraftId = successState.bookingDraftId,
                                    participants = successState.participants,
                                    ancillary = successState.ancillary,
                                    updatedBookingOrParticipant = booking,
                                    newOption = action.newOption,
                                    previousOption = previousOption
                                )
                            )
                        else -> {
                            // The update request is started before the transition; its result is
                            // expected to come back as an action handled in
                            // UpdatingSelectedOption.
                            viewModel.updateSelectedBookingOption(
                                bookingDraftId = successState.bookingDraftId,
                                newOption = action.newOption,
                                previousOption = previousOption
                            )
                            // The ancillary kept here is the old one; the selection shown
                            // optimistically travels in updatedBookingOrParticipant until the
                            // draft update returns.
                            successState.transitionTo(
                                State.UpdatingSelectedOption(
                                    bookingDraftId = successState.bookingDraftId,
                                    participants = successState.participants,
                                    ancillary = successState.ancillary,
                                    updatedBookingOrParticipant = booking
                                )
                            )
                        }
                    }
                }
            }

            on<Action.SelectParticipantOption> { action ->
                val successState = this
                // Same cast rule as the booking branch, for PerParticipant; the previous option is
                // looked up per participant, so selections of other participants are ignored.
                val previousOption = (successState.ancillary as Ancillary.PerParticipant)
                    .options.firstOrNull { option -> option.selected(action.participant.participantId) }
                val participant = (successState.ancillary as Ancillary.PerParticipant).selectOption(
                    action.participant.participantId, action.newOption.optionId
                )
                // Re-selecting the current option leaves the state unchanged
                if (action.newOption.optionId == previousOption?.optionId) {
                    successState.transitionTo(successState)
                } else {
                    when {
                        // The participant is kept in the pending state so the update can be
                        // replayed for the right traveller once terms are accepted.
                        successState.ancillary.showTermsAndConditions && !successState.ancillary.termsAndConditionsAccepted ->
                            successState.transitionTo(
                                State.AcceptTermsAndConditionsBeforeUpdateSelectedOptionParticipant(
                                    bookingDraftId = successState.bookingDraftId,
                                    participants = successState.participants,
                                    ancillary = successState.ancillary,
                                    updatedBookingOrParticipant = participant,
                                    newOption = action.newOption,
                                    previousOption = previousOption,
                                    participantId = action.participant
                                )
                            )

                        else -> {
                            viewModel.updateSelectedParticipantOption(
                                bookingDraftId = successState.bookingDraftId,
                                participant = action.participant,
                                newOption = action.newOption,
                                previousOption = previousOption
                            )
                            successState.transitionTo(
                                State.UpdatingSelectedOption(
                                    bookingDraftId = successState.bookingDraftId,
                                    participants = successState.participants,
                                    ancillary = successState.ancillary,
                                    updatedBookingOrParticipant = participant
                                )
                            )
                        }
                    }
                }
            }

            on<Action.CheckTermsAndConditions> { action ->
                val successState = this
                // Only the acceptance flag changes; selection and other fields stay as they are.
                successState.transitionTo(
                    successState.copy(
                        ancillary = successState.ancillary.acceptTermsAndConditions(action.checked)
                    )
                )
            }
        }
    }
}
