/*
 * Defines the outgoing edges of the UpdateSelectedOptionError state. RollbackError is the only
 * action handled, and it moves the machine through an UpdateSelectedOptionErrorRollbackTransition.
 */
package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel.Action
import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel.State
import com.tinder.StateMachine.GraphBuilder

import kotlin.Unit

/** Class representing an update selected option error state configurer. */
internal class UpdateSelectedOptionErrorStateConfigurer : (GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.UpdateSelectedOptionError>) -> Unit {
    override fun invoke(stateDefinitionBuilder: GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.UpdateSelectedOptionError>) {
        // The builder is passed on so that the transition can call transitionTo within its scope
        // when the action arrives.
        stateDefinitionBuilder.on<Action.RollbackError>(UpdateSelectedOptionErrorRollbackTransition(stateDefinitionBuilder))
    }
}
