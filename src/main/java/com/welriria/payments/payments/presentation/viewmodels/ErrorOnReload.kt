/*
 * Handles the Reload action while the payment-methods state machine is in Error. It asks the view
 * model to load payment methods again and moves the machine to Loading. The transition builder it
 * uses comes from ErrorStateDefinition, which registers this handler.
 */
package com.welriria.payments.payments.presentation.viewmodels

import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.Action
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.Action.Reload
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.State
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.State.Error
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.State.Loading
import com.tinder.StateMachine.Graph
import com.tinder.StateMachine.GraphBuilder

/**
 * Behavior for from Error to Loading states by the Reload action.
 *
 */
internal class ErrorOnReload(
    private val viewModel: PaymentMethodsViewModel,
    private val stateBuilder: GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<Error>
) : (Error, Reload) -> Graph.State.TransitionTo<State, Unit> {

    override fun invoke(from: Error, reload: Reload): Graph.State.TransitionTo<State, Unit> {
        // The load starts before the transition is returned. From Loading, LoadingStateDefinition
        // registers only Loaded and Error actions.
        viewModel.loadPaymentMethods()

        return with(stateBuilder) {
            from.transitionTo(
                state = Loading
            )
        }
    }
}
