/*
 * Handles the Payment state. Deselecting returns to the method list. Submitting hands the payment
 * to the view model and then moves to SubmittingPayment with the same fields.
 */
package com.welriria.payments.payments.presentation.viewmodels

import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.Action
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.State
import com.tinder.StateMachine.GraphBuilder

class PaymentStateConfig(
    private val model: PaymentMethodsViewModel,
) : (GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.Payment>) -> Unit {
    override fun invoke(
        state: GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.Payment>
    ) {
        // If the user deselects payment method
        state.on<Action.DeselectPaymentMethod> {
            with(state) { transitionTo(State.PaymentMethods(paymentProvider, availablePaymentMethods)) }
        }

        // Submit payment
        state.on<Action.SubmitPayment> {
            // The view model is called from inside the handler, before the transition is returned.
            // It gets the selection from the current state and the payment object carried by the
            // action.
            model.submitPayment(selectedPaymentMethod, selectedPaymentAmount, it.paymentObject)

            with(state) {
                // paymentParams is carried forward so that SubmittingPaymentErrorHandler can
                // rebuild a full Payment state from SubmittingPayment.
                transitionTo(State.SubmittingPayment(
                    paymentProvider,
                    availablePaymentMethods,
                    selectedPaymentMethod,
                    selectedPaymentAmount,
                    paymentParams,
                ))
            }
        }
    }
}
