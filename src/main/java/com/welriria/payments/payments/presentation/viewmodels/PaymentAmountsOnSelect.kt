/*
 * Handles choosing an amount on the PaymentAmounts screen. The machine stays in PaymentAmounts and
 * only the selected amount changes.
 */
package com.welriria.payments.payments.presentation.viewmodels

import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.Action
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.Action.SelectPaymentAmount
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.State
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.State.PaymentAmounts
import com.tinder.StateMachine.Graph
import com.tinder.StateMachine.GraphBuilder

/**
 * Behavior for from PaymentAmounts to PaymentAmounts states by the SelectPaymentAmount action.
 *
 */
internal class PaymentAmountsOnSelect(
    private val stateBuilder: GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<PaymentAmounts>
) : (PaymentAmounts, SelectPaymentAmount) -> Graph.State.TransitionTo<State, Unit> {

    override fun invoke(from: PaymentAmounts, action: SelectPaymentAmount) =
        with(stateBuilder) {
            // copy keeps the provider, the method list, the selected method and the exception
            // field as they are. For example, picking a second amount replaces only
            // selectedPaymentAmount. Whether the amount belongs to the selected method is not
            // checked here.
            from.transitionTo(
                state = from.copy(
                    selectedPaymentAmount = action.paymentAmount
                )
            )
        }
}
