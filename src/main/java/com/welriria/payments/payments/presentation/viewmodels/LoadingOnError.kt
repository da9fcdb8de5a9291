/*
 * Turns an Error action received while Loading into an Error state that carries the action's
 * error. From that state, ErrorStateDefinition allows only Reload.
 */
package com.welriria.payments.payments.presentation.viewmodels

import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.Action
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.Action.Error
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.State
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.State.Loading
import com.tinder.StateMachine.Graph
import com.tinder.StateMachine.GraphBuilder

/**
 * Behavior for from Loading to Error states by the Error action.
 *
 */
internal class LoadingOnError(
    private val stateBuilder: GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<Loading>
) : (Loading, Error) -> Graph.State.TransitionTo<State, Unit> {

    /**
     * State.Error is written with its full qualifier because the imported name Error here means
     * the action. The return type is inferred from transitionTo and matches TransitionTo<State,
     * Unit>.
     */
    override fun invoke(from: Loading, action: Error) = with(stateBuilder) {
        from.transitionTo(
            state = PaymentMethodsViewModel.State.Error(
                error = action.error
            )
        )
    }
}
