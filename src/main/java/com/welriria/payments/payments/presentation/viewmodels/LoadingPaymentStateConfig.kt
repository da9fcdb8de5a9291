/*
 * Defines how the state machine leaves the loading-payment state. Loaded parameters lead to the
 * Payment state, an error leads to LoadingPaymentError, and deselecting returns to the method
 * list. The first two copy the provider, methods, selected method and amount from the current
 * state.
 */
package com.welriria.payments.payments.presentation.viewmodels

import com.welriria.core.presentation.Event
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.Action
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.State
import com.tinder.StateMachine.GraphBuilder

object LoadingPaymentStateConfig : (GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.LoadingPayment>) -> Unit {
    override fun invoke(
        state: GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.LoadingPayment>
    ) {
        // Payment parameters have been loaded, create payment
        state.on<Action.PaymentParametersLoaded> {
            // Only paymentParams comes from the action; every other field is read from the current
            // LoadingPayment state.
            with(state) { transitionTo(State.Payment(paymentProvider, availablePaymentMethods, selectedPaymentMethod, selectedPaymentAmount, it.paymentParams)) }
        }

        // An error occurred while loading payment
        state.on<Action.Error> {
            // The error is wrapped in Event before being stored, alongside the unchanged
            // selection.
            with(state) { transitionTo(State.LoadingPaymentError(paymentProvider, availablePaymentMethods, selectedPaymentMethod, selectedPaymentAmount, Event(it.error))) }
        }

        // If the user deselects payment method
        state.on<Action.DeselectPaymentMethod> {
            with(state) { transitionTo(State.PaymentMethods(paymentProvider, availablePaymentMethods)) }
        }
    }
}
