package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import com.alsavex.myportal.modules.selfservices.domain.entities.Ancillary
import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillariesViewModel.Action
import com.tinder.StateMachine

internal class SuccessStateDefinition(
    private val model: SelfServiceAncillariesViewModel
) : (StateMachine.GraphBuilder<SelfServiceAncillariesViewModel.State, SelfServiceAncillariesViewModel.Action, Unit>.StateDefinitionBuilder<SelfServiceAncillariesViewModel.State.Success>) -> Unit {

    override fun invoke(state: StateMachine.GraphBuilder<SelfServiceAncillariesViewModel.State, SelfServiceAncillariesViewModel.Action, Unit>.StateDefinitionBuilder<SelfServiceAncillariesViewModel.State.Success>) {
        with(state) {
            on<Action.BookingDraftUpdated> {

                // The receiving state's T&C acceptance is merged into the incoming draft, so a
                // server update does not silently drop the user's accepted terms.
                transitionTo(copy(bookingDraft = model.updateTermsAndConditionsStates(bookingDraft,it.newBookingDraft), bookingDraftUpdated = true))
            }
            on<Action.BookingDraftExpired> {

                transitionTo(SelfServiceAncillariesViewModel.State.DraftExpired(false))
            }
            on<Action.ConfirmBookingDraft> {

                // The save is started as a side effect before the state changes. The current draft
                // and flags are carried over so the screen can keep showing them while confirming.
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

                // The delete is started before the transition. The draft and flags are kept on the
                // deleting state so they can be carried back if the delete fails.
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
                // The ancillary is matched by group code, and only the first match is updated.
                val ancillaryIndex =
                    bookingDraft.ancillaries.indexOfFirst { ancillary -> ancillary.groupCode == it.ancillaryGroupCode }

                // An unknown group code leaves the state unchanged instead of failing.
                if (ancillaryIndex == -1) {
                    dontTransition()
                } else {

                    val updatedAncillary: Ancillary = bookingDraft.ancillaries[ancillaryIndex]
                        .acceptTermsAndConditions(it.accepted)

                    // bookingDraftUpdated is left as it is, since accepting terms is a local
                    // change.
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
}
