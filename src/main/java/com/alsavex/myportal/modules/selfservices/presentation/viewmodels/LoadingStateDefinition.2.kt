package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel.Action
import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel.State
import com.welriria.core.presentation.Event
import com.tinder.StateMachine

/**
 * Builds the Loading state's transitions for the Tinder state machine; any action other than
 * Loaded or Error is not handled while loading.
 */
class LoadingStateDefinition(
    private val viewModel: SelfServiceAncillaryOptionsViewModel
) : (StateMachine.GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.Loading>) -> Unit {
    override fun invoke(
        stateBuilder: StateMachine.GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.Loading>
    ) {
        with(stateBuilder) {
            on<Action.Loaded> { action ->
                transitionTo(
                    State.Success(
                        bookingDraftId = action.bookingDraftId,
                        participants = action.participants,
                        ancillary = action.ancillary.acceptTermsAndConditions(viewModel.termsAndConditionsAcceptedInitialValue),
                        bookingDraftUpdated = Event(false)
                    )
                )
            }
            on<Action.Error> { action ->
                transitionTo(
                    State.Error(Event(action.error))
                )
            }
        }
    }
}
