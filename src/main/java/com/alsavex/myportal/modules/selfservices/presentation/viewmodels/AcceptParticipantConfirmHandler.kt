/*
 * Handles a confirm while the machine waits for terms acceptance before changing one participant's
 * option. It marks both ancillary snapshots as accepted, asks the view model to apply the change,
 * and moves to the updating state. The view model call happens before the transition is returned.
 */
package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel.Action
import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel.State
import com.tinder.StateMachine

internal class AcceptParticipantConfirmHandler(
    private val viewModel: SelfServiceAncillaryOptionsViewModel,
    private val thisState: StateMachine.GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.AcceptTermsAndConditionsBeforeUpdateSelectedOptionParticipant>
) : (State.AcceptTermsAndConditionsBeforeUpdateSelectedOptionParticipant, Action.ConfirmSelectOption) -> StateMachine.Graph.State.TransitionTo<State, Unit> {
    override fun invoke(
        current: State.AcceptTermsAndConditionsBeforeUpdateSelectedOptionParticipant,
        action: Action.ConfirmSelectOption
    ): StateMachine.Graph.State.TransitionTo<State, Unit> {
        // Both the new and the rollback ancillary get terms accepted, so the updating state keeps
        // the acceptance whichever one it later shows.
        val ancillaryWithTermsAccepted = current.ancillary.acceptTermsAndConditions(true)
        val ancillaryToRollbackWithTermsAccepted =
            current.ancillaryToRollback.acceptTermsAndConditions(true)
        // Only the single participant being changed is passed here, together with the new and old
        // option, while participants goes unchanged into the next state.
        viewModel.updateSelectedParticipantOption(
            current.bookingDraftId,
            current.participant,
            current.newOption,
            current.oldOption
        )

        // transitionTo is a member of the state definition builder, hence the with block on the
        // captured builder.
        return with(thisState) {
            // UpdatingSelectedOption takes the rollback ancillary before the new one, the order
            // its handlers read as ancillaryToRollback and ancillary.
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
