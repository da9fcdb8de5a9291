/*
 * Holds the transitions out of the Success state for two state machines. The instance, built with
 * the ancillaries view model, merges updated drafts, starts save or delete calls on that view
 * model before moving to the matching in-progress state, and sets terms acceptance for one
 * ancillary found by group code. The companion's options builder serves the options view model.
 * There, a changed selection either waits in an accept-terms state or starts an update call and
 * moves to UpdatingSelectedOption. Calls to either view model run inside the transition lambdas,
 * before the next state is returned.
 */
package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import com.alsavex.myportal.modules.selfservices.domain.entities.Ancillary
import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillariesViewModel.Action
import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel.Action as OptionsAction
import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel.State as OptionsState
import com.tinder.StateMachine

/**
 * The Success state's transitions of the ancillaries view model; options(viewModel) gives those of
 * the ancillary options view model.
 */
internal class SuccessStateDefinition(
    private val model: SelfServiceAncillariesViewModel
) : (StateMachine.GraphBuilder<SelfServiceAncillariesViewModel.State, SelfServiceAncillariesViewModel.Action, Unit>.StateDefinitionBuilder<SelfServiceAncillariesViewModel.State.Success>) -> Unit {

    override fun invoke(state: StateMachine.GraphBuilder<SelfServiceAncillariesViewModel.State, SelfServiceAncillariesViewModel.Action, Unit>.StateDefinitionBuilder<SelfServiceAncillariesViewModel.State.Success>) {
        with(state) {
            on<Action.BookingDraftUpdated> {

                // The merge is handed to the view model with both the old and the new draft. Only
                // the draft and the flag change, set to true, while copy keeps extras.
                transitionTo(copy(bookingDraft = model.updateTermsAndConditionsStates(bookingDraft,it.newBookingDraft), bookingDraftUpdated = true))
            }
            on<Action.BookingDraftExpired> {

                // DraftExpired is built from a literal false, and nothing from Success, draft or
                // extras, is carried into it.
                transitionTo(SelfServiceAncillariesViewModel.State.DraftExpired(false))
            }
            on<Action.ConfirmBookingDraft> {

                // The save is started before the transition is returned. ConfirmingBookingDraft
                // keeps the current draft, extras and flag, so the next state still holds them
                // while the save runs.
                model.saveBookingDraft()

                transitionTo(
                    SelfServiceAncillariesViewModel.State.ConfirmingBookingDraft(
                        bookingDraft = bookingDraft,
                        extras = extras,
                        bookingDraftUpdated = this.bookingDraftUpdated
                    )
                )
            }
            on<Action.CancelBookingDraft> {

                // Same order as confirming: the delete call starts first, then the state moves to
                // DeletingBookingDraft with the same draft, extras and flag.
                model.deleteBookingDraft()

                transitionTo(
                    SelfServiceAncillariesViewModel.State.DeletingBookingDraft(
                        bookingDraft = bookingDraft,
                        extras = extras,
                        bookingDraftUpdated = bookingDraftUpdated
                    )
                )
            }
            on<Action.BookingDraftAncillaryAcceptTermsAndConditions> {
                // indexOfFirst gives -1 when no ancillary matches and the first match when several
                // share a code. For example, codes [A, B, B] searched for B give 1.
                val ancillaryIndex =
                    bookingDraft.ancillaries.indexOfFirst { ancillary -> ancillary.groupCode == it.ancillaryGroupCode }

                if (ancillaryIndex == -1) {
                    // An unknown group code leaves the current state as it is.
                    dontTransition()
                } else {

                    // Only the acceptance flag of the found ancillary changes. updateAncillary
                    // then puts it into the draft, and copy leaves extras and bookingDraftUpdated
                    // as they were.
                    val updatedAncillary: Ancillary = bookingDraft.ancillaries[ancillaryIndex]
                        .acceptTermsAndConditions(it.accepted)

                    transitionTo(
                        copy(
                            bookingDraft = bookingDraft.updateAncillary(
                                updatedAncillary
                            )
                        )
                    )

                }
            }
        }
    }

    /**
     * Kept in the companion so these transitions can be built from an options view model alone,
     * with no ancillaries view model instance.
     */
    companion object {

        /**
         * Builds the Success state's transitions of the ancillary options view model: option
         * selection for per-booking and per-participant ancillaries, and toggling terms and
         * conditions. While an update runs, or terms wait for acceptance, the ancillary shows the
         * new selection and ancillaryToRollback keeps the one before it.
         */
        fun options(
            viewModel: SelfServiceAncillaryOptionsViewModel
        ): (StateMachine.GraphBuilder<OptionsState, OptionsAction, Unit>.StateDefinitionBuilder<OptionsState.Success>) -> Unit = { stateBuilder ->
            with(stateBuilder) {
                // A per-booking choice ends one of three ways: the state stays unchanged, it waits
                // for terms, or an update starts.
                on<OptionsAction.SelectBookingOption> { action ->
                    val successState = this
                    // This branch treats the ancillary as PerBooking. previousOption is the first
                    // selected option, or null when none is selected.
                    val previousOption = (successState.ancillary as Ancillary.PerBooking)
                        .options.firstOrNull { option -> option.selected }
                    // booking is the ancillary with the new option's id selected. Either next
                    // state shows it as the current ancillary.
                    val booking = (successState.ancillary as Ancillary.PerBooking).selectOption(action.newOption.optionId)
                    // Re-selecting the current option leaves the state unchanged
                    if (action.newOption.optionId == previousOption?.optionId) {
                        successState.transitionTo(successState)
                    } else {
                        when {
                            // Terms come first only when they are shown and not yet accepted. For
                            // example, shown=true with accepted=false leads to the accept state
                            // and no update call yet, while shown=false skips the accept state
                            // whatever the accepted flag is.
                            successState.ancillary.showTermsAndConditions && !successState.ancillary.termsAndConditionsAccepted ->
                                successState.transitionTo(
                                    OptionsState.AcceptTermsAndConditionsBeforeUpdateSelectedOptionBooking(
                                        bookingDraftId = successState.bookingDraftId,
                                        participants = successState.participants,
                                        ancillaryToRollback = successState.ancillary,
                                        ancillary = booking,
                                        newOption = action.newOption,
                                        oldOption = previousOption
                                    )
                                )
                            else -> {
                                // Both options are passed to the update. oldOption is null when
                                // nothing was selected before.
                                viewModel.updateSelectedBookingOption(
                                    bookingDraftId = successState.bookingDraftId,
                                    newOption = action.newOption,
                                    oldOption = previousOption
                                )
                                // The old ancillary is kept to roll back to; the selection is shown
                                // optimistically until the draft update returns.
                                successState.transitionTo(
                                    OptionsState.UpdatingSelectedOption(
                                        bookingDraftId = successState.bookingDraftId,
                                        participants = successState.participants,
                                        ancillaryToRollback = successState.ancillary,
                                        ancillary = booking
                                    )
                                )
                            }
                        }
                    }
                }

                on<OptionsAction.SelectParticipantOption> { action ->
                    val successState = this
                    // Same as the booking case, but previousOption is the first option selected
                    // for this participant id, or null if none is.
                    val previousOption = (successState.ancillary as Ancillary.PerParticipant)
                        .options.firstOrNull { option -> option.selected(action.participant.participantId) }
                    // participant holds an ancillary value with the new option selected for that
                    // one participant id, not a participant object.
                    val participant = (successState.ancillary as Ancillary.PerParticipant).selectOption(
                        action.participant.participantId, action.newOption.optionId
                    )
                    // Re-selecting the current option leaves the state unchanged
                    if (action.newOption.optionId == previousOption?.optionId) {
                        successState.transitionTo(successState)
                    } else {
                        when {
                            // Same terms rule as for bookings. This accept state also keeps
                            // action.participant along with both options.
                            successState.ancillary.showTermsAndConditions && !successState.ancillary.termsAndConditionsAccepted ->
                                successState.transitionTo(
                                    OptionsState.AcceptTermsAndConditionsBeforeUpdateSelectedOptionParticipant(
                                        bookingDraftId = successState.bookingDraftId,
                                        participants = successState.participants,
                                        ancillaryToRollback = successState.ancillary,
                                        ancillary = participant,
                                        newOption = action.newOption,
                                        oldOption = previousOption,
                                        participant = action.participant
                                    )
                                )

                            else -> {
                                // Unlike the booking branch, the update also names the
                                // participant.
                                viewModel.updateSelectedParticipantOption(
                                    bookingDraftId = successState.bookingDraftId,
                                    participant = action.participant,
                                    newOption = action.newOption,
                                    oldOption = previousOption
                                )
                                // As for bookings, the ancillary from before the selection is kept
                                // for rollback and the new selection is shown.
                                successState.transitionTo(
                                    OptionsState.UpdatingSelectedOption(
                                        bookingDraftId = successState.bookingDraftId,
                                        participants = successState.participants,
                                        ancillaryToRollback = successState.ancillary,
                                        ancillary = participant
                                    )
                                )
                            }
                        }
                    }
                }

                on<OptionsAction.CheckTermsAndConditions> { action ->
                    val successState = this
                    // Only the acceptance flag changes. No update call is made here, and the
                    // selected options stay as they are.
                    successState.transitionTo(
                        successState.copy(
                            ancillary = successState.ancillary.acceptTermsAndConditions(action.checked)
                        )
                    )
                }
            }
        }
    }
}
