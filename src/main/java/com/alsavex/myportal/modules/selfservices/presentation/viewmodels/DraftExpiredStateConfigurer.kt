package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel.Action
import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel.State
import com.tinder.StateMachine.GraphBuilder

import kotlin.Unit

/**
 * Class responsible for the configuration of a Draft Expired State.
 *
 */
internal class DraftExpiredStateConfigurer : (GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.DraftExpired>) -> Unit {
    /**
     * Registers nothing, so DraftExpired is terminal: every later action is ignored and recovery
     * needs a new screen or draft.
     */
    override fun invoke(stateDefinitionBuilder: GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.DraftExpired>) {
        // No transitions leave this state.
    }
}
