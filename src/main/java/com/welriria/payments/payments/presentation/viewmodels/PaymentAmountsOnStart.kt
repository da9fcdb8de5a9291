/*
 * Handles StartPayment from the PaymentAmounts screen. Without an internet connection it stays in
 * PaymentAmounts and attaches a NetworkConnectionException event. With a connection, a bank
 * transfer goes straight to Payment. Any other method first asks the view model to load payment
 * parameters and then moves to LoadingPayment. In both connected cases, the provider, the method
 * list and the chosen method and amount are carried over from the current state.
 */
package com.welriria.payments.payments.presentation.viewmodels

import android.app.Application
import com.welriria.core.data.exception.NetworkConnectionException
import com.welriria.core.extensions.isInternetConnectionAvailable
import com.welriria.core.presentation.Event
import com.welriria.payments.payments.domain.entities.PaymentMethod
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.Action
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.Action.StartPayment
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.State
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.State.LoadingPayment
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.State.Payment
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.State.PaymentAmounts
import com.tinder.StateMachine.Graph
import com.tinder.StateMachine.GraphBuilder

/**
 * Behavior for from PaymentAmounts to LoadingPayment or Payment states by
 * the StartPayment action.
 *
 */
internal class PaymentAmountsOnStart(
    private val application: Application,
    private val stateBuilder: GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<PaymentAmounts>,
    private val viewModel: PaymentMethodsViewModel
) : (PaymentAmounts, StartPayment) -> Graph.State.TransitionTo<State, Unit> {

    override fun invoke(
        from: PaymentAmounts,
        it: StartPayment
    ): Graph.State.TransitionTo<State, Unit> {
        // The connectivity check runs first, so no parameter request starts while offline. The
        // returned state keeps all selections, and only its exception changes.
        if (!application.isInternetConnectionAvailable()) return with(stateBuilder) {
            from.transitionTo(
                state = from.copy(
                    exception = Event(NetworkConnectionException())
                )
            )
        }

        // A bank transfer skips loadPaymentParameters and reaches Payment directly. Every other
        // PaymentMethod subtype takes the else branch.
        return if (from.selectedPaymentMethod is PaymentMethod.BankTransfer)
            with(stateBuilder) {
                from.transitionTo(
                    state = Payment(
                        paymentProvider = from.paymentProvider,
                        availablePaymentMethods = from.availablePaymentMethods,
                        selectedPaymentMethod = from.selectedPaymentMethod,
                        selectedPaymentAmount = from.selectedPaymentAmount
                    )
                )
            }
        else {
            // The request starts before the transition is returned, using the method and amount
            // selected in the current state. Nothing from the StartPayment action is read here.
            viewModel.loadPaymentParameters(from.selectedPaymentMethod, from.selectedPaymentAmount)

            with(stateBuilder) {
                from.transitionTo(
                    state = LoadingPayment(
                        paymentProvider = from.paymentProvider,
                        availablePaymentMethods = from.availablePaymentMethods,
                        selectedPaymentMethod = from.selectedPaymentMethod,
                        selectedPaymentAmount = from.selectedPaymentAmount
                    )
                )
            }
        }
    }
}
