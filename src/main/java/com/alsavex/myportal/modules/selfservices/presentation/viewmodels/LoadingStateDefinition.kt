package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillariesViewModel.Action
import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel.Action as OptionsAction
import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel.State as OptionsState
import com.welriria.core.presentation.Event
import com.tinder.StateMachine

/**
 * Transitions for the SelfService Ancillaries ViewModel State Machine; options(viewModel) gives
 * those of the ancillary options view model.
 */
internal object LoadingStateDefinition :
    (StateMachine.GraphBuilder<SelfServiceAncillariesViewModel.State, SelfServiceAncillariesViewModel.Action, Unit>.StateDefinitionBuilder<SelfServiceAncillariesViewModel.State.Loading>) -> Unit {

    override fun invoke(state: StateMachine.GraphBuilder<SelfServiceAncillariesViewModel.State, SelfServiceAncillariesViewModel.Action, Unit>.StateDefinitionBuilder<SelfServiceAncillariesViewModel.State.Loading>) {
        with(state) {
            // Only Loaded and Error are handled here, so any other action that arrives while
            // loading leaves the state machine in Loading.
            on<Action.Loaded> {
                // A freshly loaded draft starts with bookingDraftUpdated false, since no update
                // action has been applied to it yet.
                transitionTo(
                    SelfServiceAncillariesViewModel.State.Success(
                        bookingDraft = it.bookingDraft,
                        extras = it.extras,
                        bookingDraftUpdated = false
                    )
                )
            }
            on<Action.Error> { transitionTo(SelfServiceAncillariesViewModel.State.Error(Event(it.error))) }
        }
    }

    /**
     * Builds the Loading state's transitions of the ancillary options view model; any action other
     * than Loaded or Error is not handled while loading. The loaded ancillary takes the terms
     * acceptance the screen was opened with.
     */
    fun options(
        viewModel: SelfServiceAncillaryOptionsViewModel
    ): (StateMachine.GraphBuilder<OptionsState, OptionsAction, Unit>.StateDefinitionBuilder<OptionsState.Loading>) -> Unit = { stateBuilder ->
        with(stateBuilder) {
            on<OptionsAction.Loaded> { action ->
                transitionTo(
                    OptionsState.Success(
                        bookingDraftId = action.bookingDraftId,
                        participants = action.participants,
                        ancillary = action.ancillary.acceptTermsAndConditions(viewModel.termsAndConditionsAcceptedInitialValue),
                        bookingDraftUpdated = Event(false)
                    )
                )
            }
            on<OptionsAction.Error> { action ->
                transitionTo(
                    OptionsState.Error(Event(action.error))
                )
            }
        }
    }
}
