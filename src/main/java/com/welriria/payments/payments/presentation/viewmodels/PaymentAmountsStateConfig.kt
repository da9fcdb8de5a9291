/*
 * Wires the amount-selection state. Selecting an amount and starting payment go to separate
 * handler objects, and deselecting returns to the method list. The application and view model are
 * kept only to pass to the start handler.
 */
package com.welriria.payments.payments.presentation.viewmodels

import android.app.Application
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.Action
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.State
import com.tinder.StateMachine.GraphBuilder

class PaymentAmountsStateConfig(
    private val application: Application,
    private val model: PaymentMethodsViewModel,
) : (GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.PaymentAmounts>) -> Unit {
    override fun invoke(
        state: GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.PaymentAmounts>
    ) {
        // A payment amount has been selected
        state.on<Action.SelectPaymentAmount>(PaymentAmountsOnSelect(state))

        // Start payment
        state.on<Action.StartPayment>(PaymentAmountsOnStart(application, state, model))

        // If the user deselects payment method
        state.on<Action.DeselectPaymentMethod> {
            // The selected method and amount are not carried back; only the provider and available
            // methods remain.
            with(state) { transitionTo(State.PaymentMethods(paymentProvider, availablePaymentMethods)) }
        }
    }
}
