/*
 * Applies a per-participant ancillary choice to a booking draft through the add or swap use case
 * and maps the result to state-machine actions and event-bus events. Of the participant, only
 * participantId reaches the use cases. On success the draft is rebuilt with the ancillary for
 * ancillaryGroupCode, marked as terms-accepted. The machine receives BookingDraftUpdated, and the
 * same draft is then published. Failures split into expiry and update errors.
 */
package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import com.alsavex.myportal.events.BookingDraftExpired
import com.alsavex.myportal.events.BookingDraftUpdated
import com.alsavex.myportal.modules.selfservices.domain.entities.AncillaryPerParticipantOption
import com.alsavex.myportal.modules.selfservices.domain.entities.Participant
import com.alsavex.myportal.modules.selfservices.domain.usecases.AddParticipantAncillaryToBookingDraftUseCase
import com.alsavex.myportal.modules.selfservices.domain.usecases.SwapParticipantAncillaryToBookingDraftUseCase
import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel.Action
import com.welriria.core.classes.Result
import com.welriria.core.data.exception.NotFoundException
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.eventbus.EventBus

/**
 * Adds or swaps an ancillary for a participant of the current draft.
 *
 * @param oldOption The old ancillary option.
 * @param bookingDraftId The draft ID.
 * @param newOption The new ancillary option.
 * @param participant The participant.
 */
internal suspend fun SelfServiceAncillaryOptionsViewModel.updateSelectedParticipantOption(
    oldOption: AncillaryPerParticipantOption?,
    bookingDraftId: String,
    newOption: AncillaryPerParticipantOption,
    participant: Participant,
) {
    // With no previous option the add use case runs for this participant; with one, the swap use
    // case exchanges oldOption for newOption for the same participantId.
    val result = if (oldOption == null) {
        AddParticipantAncillaryToBookingDraftUseCase(
            bookingDraftId,
            publicationCode,
            newOption,
            participant.participantId,
            selfServiceDataProvider,
            selfServiceConfigurations,
            DefaultDispatcherProvider,
        ).execute()
    } else {
        SwapParticipantAncillaryToBookingDraftUseCase(
            bookingDraftId,
            publicationCode,
            newOption,
            oldOption,
            participant.participantId,
            selfServiceDataProvider,
            selfServiceConfigurations,
            DefaultDispatcherProvider,
        ).execute()
    }
    if (result is Result.Success) {
        // The first ancillary in the returned draft whose groupCode matches ancillaryGroupCode is
        // taken, and its terms are accepted before it is stored back through updateAncillary.
        val updatedAncillary = result.data
            .ancillaries
            .find { it.groupCode == ancillaryGroupCode }
            ?.acceptTermsAndConditions(true)
        if (updatedAncillary != null) {
            val newBookingDraft = result.data.updateAncillary(updatedAncillary)
            stateMachine.transition(
                Action.BookingDraftUpdated(
                    newBookingDraft.bookingDraftId,
                    newBookingDraft.participants,
                    updatedAncillary,
                ),
            )
            EventBus.publish(BookingDraftUpdated(newBookingDraft))
        } else {
            // If no ancillary matches, a general Error carries a new NotFoundException. Unlike the
            // expiry path below, no event is published.
            stateMachine.transition(Action.Error(NotFoundException()))
        }
    } else if (result is Result.Error) {
        // NotFoundException from the use case means the draft no longer exists. Every other
        // exception becomes BookingDraftUpdateError.
        if (result.exception is NotFoundException) {
            stateMachine.transition(Action.BookingDraftExpired)
            EventBus.publish(BookingDraftExpired)
        } else {
            stateMachine.transition(Action.BookingDraftUpdateError(result.exception))
        }
    }
}
