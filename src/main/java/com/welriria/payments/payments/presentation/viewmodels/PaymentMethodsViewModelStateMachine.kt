/*
 * Declares the transition graph for the payment methods state machine, which starts in Loading.
 * Most states take their handlers from separate definition objects, some of them built with the
 * application and the view model. The submitting, finished and security challenge states are
 * defined inline. Inline transitions build the next state by copying the current state's fields,
 * so provider and method data carry forward through the payment flow.
 */
package com.welriria.payments.payments.presentation.viewmodels

import android.app.Application
import com.tinder.StateMachine
import kotlin.Unit

/**
 * Implements the graph-builder function type, so an instance can be passed directly where a
 * StateMachine graph lambda is expected.
 */
internal class PaymentMethodsViewModelStateMachine(
    private val application: Application,
    private val model: PaymentMethodsViewModel

) : (StateMachine.GraphBuilder<PaymentMethodsViewModel.State, PaymentMethodsViewModel.Action, Unit>) -> Unit {
    override fun invoke(graph: StateMachine.GraphBuilder<PaymentMethodsViewModel.State, PaymentMethodsViewModel.Action, Unit>) {
        graph.initialState(PaymentMethodsViewModel.State.Loading)

        graph.state<PaymentMethodsViewModel.State.Loading>(LoadingStateDefinition)

        graph.state<PaymentMethodsViewModel.State.PaymentMethods>(PaymentMethodsStateDefinition(application, model))

        graph.state<PaymentMethodsViewModel.State.PaymentAmounts>(PaymentAmountsStateConfig(application, model))

        graph.state<PaymentMethodsViewModel.State.LoadingPayment>(LoadingPaymentStateConfig)

        graph.state<PaymentMethodsViewModel.State.LoadingPaymentError>(LoadingPaymentErrorStateConfig)

        graph.state<PaymentMethodsViewModel.State.Payment>(PaymentStateConfig(model))

        // Inside these handlers, unqualified names such as paymentProvider are read from the
        // current SubmittingPayment state.
        graph.state<PaymentMethodsViewModel.State.SubmittingPayment> {
            on<PaymentMethodsViewModel.Action.Error>(SubmittingPaymentErrorHandler(this))
            // Copies every field of the submitting state and adds the result carried by the event.
            on<PaymentMethodsViewModel.Action.FinishPayment> { event ->

                transitionTo(PaymentMethodsViewModel.State.PaymentFinished(
                    paymentProvider = paymentProvider,
                    availablePaymentMethods = availablePaymentMethods,
                    selectedPaymentMethod = selectedPaymentMethod,
                    selectedPaymentAmount = selectedPaymentAmount,
                    paymentParams = paymentParams,
                    paymentResult = event.paymentResult
                ))
            }

            on<PaymentMethodsViewModel.Action.SecurityChallengeRequired> { event ->

                transitionTo(PaymentMethodsViewModel.State.PaymentSecurityChallenge(
                    paymentProvider = paymentProvider,
                    availablePaymentMethods = availablePaymentMethods,
                    selectedPaymentMethod = selectedPaymentMethod,
                    selectedPaymentAmount = selectedPaymentAmount,
                    paymentParams = paymentParams,
                    paymentResult = event.paymentResult
                ))
            }
        }

        // Deselecting a method returns to the method list. The provider and available methods are
        // kept, but the selected method, amount, params and result are dropped. Other actions have
        // no handler here and leave the state unchanged.
        graph.state<PaymentMethodsViewModel.State.PaymentFinished> {
            on<PaymentMethodsViewModel.Action.DeselectPaymentMethod> {

                transitionTo(PaymentMethodsViewModel.State.PaymentMethods(
                    paymentProvider = paymentProvider,
                    availablePaymentMethods = availablePaymentMethods
                ))
            }
        }

        // Uses the same return path as PaymentFinished, so leaving a challenge also discards its
        // result.
        graph.state<PaymentMethodsViewModel.State.PaymentSecurityChallenge> {
            on<PaymentMethodsViewModel.Action.DeselectPaymentMethod> {

                transitionTo(PaymentMethodsViewModel.State.PaymentMethods(
                    paymentProvider = paymentProvider,
                    availablePaymentMethods = availablePaymentMethods
                ))
            }
        }

        graph.state<PaymentMethodsViewModel.State.Error>(ErrorStateDefinition(model))
    }

}
