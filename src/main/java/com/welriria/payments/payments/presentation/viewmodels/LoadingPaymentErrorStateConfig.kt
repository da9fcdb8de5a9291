/*
 * Configures the load-error state of the payment state machine, which handles only one action:
 * deselecting the payment method returns to the method list.
 */
package com.welriria.payments.payments.presentation.viewmodels

import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.Action
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.State
import com.tinder.StateMachine.GraphBuilder

object LoadingPaymentErrorStateConfig : (GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.LoadingPaymentError>) -> Unit {
    override fun invoke(
        state: GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.LoadingPaymentError>
    ) {
        // If the user deselects payment method
        state.on<Action.DeselectPaymentMethod> {
            // with(state) brings the builder's transitionTo into scope. The provider and methods
            // come from the current error state, and the selection and error are dropped.
            with(state) { transitionTo(State.PaymentMethods(paymentProvider, availablePaymentMethods)) }
        }
    }
}
