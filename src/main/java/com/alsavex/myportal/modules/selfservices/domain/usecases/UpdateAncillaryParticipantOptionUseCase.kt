/*
 * Routes a change of one participant's option to the add or the swap use case and passes that
 * participant's participantId to it. Only participantId is read from the Participant. The result
 * then goes through publishedAsBookingDraftEvent, the same as for per-booking options.
 */
package com.alsavex.myportal.modules.selfservices.domain.usecases

import com.alsavex.myportal.modules.selfservices.configurations.SelfServiceConfigurations
import com.alsavex.myportal.modules.selfservices.data.SelfServiceDataProvider
import com.alsavex.myportal.modules.selfservices.domain.entities.AncillaryPerParticipantOption
import com.alsavex.myportal.modules.selfservices.domain.entities.BookingDraft
import com.alsavex.myportal.modules.selfservices.domain.entities.Participant
import com.welriria.core.classes.Result
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase

/**
 * Chooses a per-participant option for one participant: with no option of the group chosen for
 * that participant yet (oldOption null) the new one is added, else the old one is swapped for it.
 * The outcome is published as UpdateAncillaryBookingOptionUseCase does.
 */
class UpdateAncillaryParticipantOptionUseCase(
    private val bookingNumber: Long,
    private val publicationCode: String,
    private val bookingDraftId: String,
    private val participant: Participant,
    private val newOption: AncillaryPerParticipantOption,
    private val oldOption: AncillaryPerParticipantOption?,
    private val selfServiceDataProvider: SelfServiceDataProvider,
    private val selfServiceConfigurations: SelfServiceConfigurations,
    dispatchers: DispatcherProvider,
) : UseCase<BookingDraft>(dispatchers) {
    override val name: String = "UpdateAncillaryParticipantOptionUseCase"

    override suspend fun process(): Result<BookingDraft> {
        // A null oldOption selects add; otherwise the smart-cast oldOption is the option the swap
        // replaces with newOption.
        val update = if (oldOption == null) {
            AddParticipantAncillaryToBookingDraftUseCase(
                bookingDraftId, publicationCode, newOption, participant.participantId,
                selfServiceDataProvider, selfServiceConfigurations, dispatchers
            )
        } else {
            SwapParticipantAncillaryToBookingDraftUseCase(
                bookingDraftId, publicationCode, newOption, oldOption, participant.participantId,
                selfServiceDataProvider, selfServiceConfigurations, dispatchers
            )
        }
        // A success publishes BookingDraftUpdated. A NotFoundException publishes
        // BookingDraftExpired and comes back as BookingDraftExpiredException, and bookingNumber is
        // used only in that exception's message.
        return update.execute().publishedAsBookingDraftEvent(bookingNumber)
    }
}
