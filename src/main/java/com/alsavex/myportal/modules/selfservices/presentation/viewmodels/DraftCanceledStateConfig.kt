package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillariesViewModel.Action
import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillariesViewModel.State

/**
 * [State.DraftCanceled] has no [Action] to handle.
 */
internal object DraftCanceledStateConfig : StateMachineScope<State, Action, State.DraftCanceled> {

    /**
     * The state entered once the draft is canceled; it carries no draft data.
     */
    fun getState() = State.DraftCanceled
}
