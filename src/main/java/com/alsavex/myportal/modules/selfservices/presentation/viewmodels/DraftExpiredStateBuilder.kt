package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import com.tinder.StateMachine

/**
 * DraftExpired is terminal in this graph: no transition leaves it.
 */
internal object DraftExpiredStateBuilder :
    (StateMachine.GraphBuilder<SelfServiceAncillariesViewModel.State, SelfServiceAncillariesViewModel.Action, Unit>.StateDefinitionBuilder<SelfServiceAncillariesViewModel.State.DraftExpired>) -> Unit {
    /**
     * Nothing is registered, so every action sent in this state is left unhandled.
     */
    override fun invoke(builder: StateMachine.GraphBuilder<SelfServiceAncillariesViewModel.State, SelfServiceAncillariesViewModel.Action, Unit>.StateDefinitionBuilder<SelfServiceAncillariesViewModel.State.DraftExpired>) {
        // No actions
    }

    /**
     * The DraftExpired state entered from this state: the user is told only when the draft expires
     * while it is shown (Success); during a confirm or a delete the screen just closes.
     */
    fun SelfServiceAncillariesViewModel.State.getState() =
        SelfServiceAncillariesViewModel.State.DraftExpired(informUser = this is SelfServiceAncillariesViewModel.State.Success)
}
