/*
 * Handles choosing a payment method and branches on how many amounts that method offers. With no
 * amounts, the machine moves to Error with a NotFoundException. With exactly one amount, it
 * behaves like starting payment at once: offline it keeps PaymentMethods and adds a
 * NetworkConnectionException event, a bank transfer goes to Payment, and any other method requests
 * payment parameters and moves to LoadingPayment. With several amounts, it moves to PaymentAmounts
 * with a default amount preselected from the view model's configuration.
 */
package com.welriria.payments.payments.presentation.viewmodels

import android.app.Application
import com.welriria.core.data.exception.NetworkConnectionException
import com.welriria.core.data.exception.NotFoundException
import com.welriria.core.extensions.isInternetConnectionAvailable
import com.welriria.core.presentation.Event
import com.welriria.payments.payments.domain.entities.PaymentMethod
import com.welriria.payments.payments.domain.mappers.ConfigPaymentAmountTypeToPaymentAmountTypeMapper
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.Action
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.Action.SelectPaymentMethod
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.State
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.State.Error
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.State.LoadingPayment
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.State.Payment
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.State.PaymentAmounts
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.State.PaymentMethods
import com.tinder.StateMachine.Graph
import com.tinder.StateMachine.GraphBuilder

/**
 * Behavior for from PaymentMethods to PaymentAmounts, Payment, LoadingPayment or Error
 * states by the SelectPaymentMethod action.
 *
 */
internal class PaymentMethodsOnSelect(
    private val stateBuilder: GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.PaymentMethods>,
    private val application: Application,
    private val viewModel: PaymentMethodsViewModel
) : (PaymentMethods, SelectPaymentMethod) -> Graph.State.TransitionTo<State, Unit> {

    override fun invoke(
        from: PaymentMethods,
        it: SelectPaymentMethod
    ): Graph.State.TransitionTo<State, Unit> {

        // The branch depends only on the count. For example, a method with amounts [a] skips the
        // amount screen, while one with [a, b] shows it.
        when (it.paymentMethod.amounts.size) {
            // With zero amounts the machine leaves PaymentMethods for Error, whose only exit is
            // Reload back to Loading.
            0 ->
                return with(stateBuilder) {
                    from.transitionTo(
                        state = Error(NotFoundException())
                    )
                }

            1 -> {
                // Connectivity is checked only in this single-amount branch, because only this
                // branch can start a payment right away. Choosing among several amounts still
                // works offline, and PaymentAmountsOnStart checks again on StartPayment.
                if (!application.isInternetConnectionAvailable())
                    return with(stateBuilder) {
                        from.transitionTo(
                            state = from.copy(
                                exception = Event(NetworkConnectionException())
                            )
                        )
                    }

                // The amount list has exactly one entry here, so first() is the only amount.
                if (it.paymentMethod is PaymentMethod.BankTransfer)
                    return with(stateBuilder) {
                        from.transitionTo(
                            state = Payment(
                                paymentProvider = from.paymentProvider,
                                availablePaymentMethods = from.availablePaymentMethods,
                                selectedPaymentMethod = it.paymentMethod,
                                selectedPaymentAmount = it.paymentMethod.amounts.first()
                            )
                        )
                    }

                // This follows the same order as PaymentAmountsOnStart for a non-bank method:
                // start the parameter request, then report LoadingPayment with the single amount
                // selected.
                viewModel.loadPaymentParameters(
                    paymentMethod = it.paymentMethod,
                    paymentAmount = it.paymentMethod.amounts.first()
                )

                return with(stateBuilder) {
                    from.transitionTo(
                        state = LoadingPayment(
                            paymentProvider = from.paymentProvider,
                            availablePaymentMethods = from.availablePaymentMethods,
                            selectedPaymentMethod = it.paymentMethod,
                            selectedPaymentAmount = it.paymentMethod.amounts.first()
                        )
                    )
                }
            }

            else -> {
                // defaultPaymentAmount is chosen for all payment methods
                val paymentsAmountsDefault = viewModel.paymentsConfigurations.getPaymentsAmountsDefault(viewModel.publicationCode)
                // If no default is configured, this value is null. The mapper runs only when a
                // configured value exists.
                val paymentAmountForDefaultChoice = paymentsAmountsDefault?.let {
                    ConfigPaymentAmountTypeToPaymentAmountTypeMapper().map(it)
                }
                // Picks the first amount whose type equals the configured default, and otherwise
                // takes the first amount. For example, with amount types [A, B, C], a default of B
                // selects B, and a default not in the list selects A. Inside find, it refers to
                // each amount and shadows the action. first() cannot throw here because this
                // branch has two or more amounts.
                val defaultPaymentAmount = it.paymentMethod.amounts.find { it.type == paymentAmountForDefaultChoice } ?: it.paymentMethod.amounts.first()
                // No connectivity check or parameter request happens in this branch. Both wait for
                // StartPayment from PaymentAmounts.
                return with(stateBuilder) {
                    from.transitionTo(
                        state = PaymentAmounts(
                            paymentProvider = from.paymentProvider,
                            availablePaymentMethods = from.availablePaymentMethods,
                            selectedPaymentMethod = it.paymentMethod,
                            selectedPaymentAmount = defaultPaymentAmount
                        )
                    )
                }
            }
        }
    }
}
