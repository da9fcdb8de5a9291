/*
 * Defines what DraftConfirmError reacts to. Only RestoreSuccess is registered, and it leads back
 * to Success through DraftConfirmErrorRestoreTransition.
 */
package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import com.tinder.StateMachine

internal object DraftConfirmErrorStateBuilder :
    (StateMachine.GraphBuilder<SelfServiceAncillariesViewModel.State, SelfServiceAncillariesViewModel.Action, Unit>.StateDefinitionBuilder<SelfServiceAncillariesViewModel.State.DraftConfirmError>) -> Unit {
    override fun invoke(builder: StateMachine.GraphBuilder<SelfServiceAncillariesViewModel.State, SelfServiceAncillariesViewModel.Action, Unit>.StateDefinitionBuilder<SelfServiceAncillariesViewModel.State.DraftConfirmError>) {
        // The same builder is passed to the transition so that it can call transitionTo within
        // this state's scope.
        builder.on<SelfServiceAncillariesViewModel.Action.RestoreSuccess>(DraftConfirmErrorRestoreTransition(builder))
    }
}
