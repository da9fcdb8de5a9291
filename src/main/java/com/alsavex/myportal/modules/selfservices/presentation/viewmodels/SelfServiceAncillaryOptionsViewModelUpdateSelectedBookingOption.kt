/*
 * Runs the add or swap use case against a booking draft and turns the outcome into one
 * state-machine action, plus an event-bus notification on success or expiry. A successful result
 * still needs an ancillary whose groupCode equals the view model's ancillaryGroupCode, or it is
 * treated as an error. The machine transitions before the event is published.
 */
package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import com.alsavex.myportal.events.BookingDraftExpired
import com.alsavex.myportal.events.BookingDraftUpdated
import com.alsavex.myportal.modules.selfservices.domain.entities.AncillaryPerBookingOption
import com.alsavex.myportal.modules.selfservices.domain.usecases.AddBookingAncillaryToBookingDraftUseCase
import com.alsavex.myportal.modules.selfservices.domain.usecases.SwapBookingAncillaryToBookingDraftUseCase
import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel.Action
import com.welriria.core.classes.Result
import com.welriria.core.data.exception.NotFoundException
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.eventbus.EventBus

/**
 * Adds or swaps an ancillary on the booking of the current draft.
 *
 */
internal suspend fun SelfServiceAncillaryOptionsViewModel.updateSelectedBookingOption(
    oldOption: AncillaryPerBookingOption?,
    bookingDraftId: String,
    newOption: AncillaryPerBookingOption,
) {
    // A null oldOption means no ancillary is selected yet, so the add use case runs; otherwise the
    // swap use case replaces oldOption with newOption.
    val result = if (oldOption == null) {
        AddBookingAncillaryToBookingDraftUseCase(
            bookingDraftId,
            publicationCode,
            newOption,
            selfServiceDataProvider,
            selfServiceConfigurations,
            DefaultDispatcherProvider,
        ).execute()
    } else {
        SwapBookingAncillaryToBookingDraftUseCase(
            bookingDraftId,
            publicationCode,
            newOption,
            oldOption,
            selfServiceDataProvider,
            selfServiceConfigurations,
            DefaultDispatcherProvider,
        ).execute()
    }
    // Only Success and Error results lead to a transition.
    if (result is Result.Success) {
        // find keeps the first ancillary whose group matches and ignores any later ones. That
        // ancillary goes through acceptTermsAndConditions(true) before it is written back into the
        // draft.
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
            stateMachine.transition(Action.Error(NotFoundException()))
        }
    } else if (result is Result.Error) {
        // A NotFoundException is read as an expired draft, not as a generic update failure.
        if (result.exception is NotFoundException) {
            stateMachine.transition(Action.BookingDraftExpired)
            EventBus.publish(BookingDraftExpired)
        } else {
            stateMachine.transition(Action.BookingDraftUpdateError(result.exception))
        }
    }
}
