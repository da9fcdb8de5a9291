/*
 * Builds the transition taken on RollbackError after an option update fails. It returns the
 * machine to Success with the error state's bookingDraftId, participants and ancillaryToRollback,
 * and a new Event(false).
 */
package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel.Action
import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel.State
import com.welriria.core.presentation.Event
import com.tinder.StateMachine.Graph.State.TransitionTo
import com.tinder.StateMachine.GraphBuilder

import kotlin.Unit

/** Class representing the update selected option error rollback transition. */
internal class UpdateSelectedOptionErrorRollbackTransition(
    private val stateDefinitionBuilder: GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.UpdateSelectedOptionError>,
) : (State.UpdateSelectedOptionError, Action.RollbackError) -> TransitionTo<State, Unit> {
    override fun invoke(
        on: State.UpdateSelectedOptionError,
        rollback: Action.RollbackError,
    ): TransitionTo<State, Unit> {
        // transitionTo is called inside the captured builder's scope, which is why the builder is
        // held as a field. The RollbackError value itself is never read.
        return with(stateDefinitionBuilder) {
            on.transitionTo(
                State.Success(
                    on.bookingDraftId,
                    on.participants,
                    on.ancillaryToRollback,
                    Event(false),
                ),
            )
        }
    }
}
