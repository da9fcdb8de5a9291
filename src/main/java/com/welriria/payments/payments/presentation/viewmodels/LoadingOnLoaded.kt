/*
 * Decides where Loading goes when a Loaded action arrives. An empty list of payment methods
 * becomes an Error state holding a NotFoundException. Any other list becomes PaymentMethods, which
 * holds the provider and the list. LoadingStateDefinition registers this handler for Loading.
 */
package com.welriria.payments.payments.presentation.viewmodels

import com.welriria.core.data.exception.NotFoundException
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.Action
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.Action.Loaded
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.State
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.State.Error
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.State.Loading
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.State.PaymentMethods
import com.tinder.StateMachine.Graph
import com.tinder.StateMachine.GraphBuilder

/**
 * Behavior for from Loading to PaymentMethods or Error states by the Loaded action.
 *
 */
internal class LoadingOnLoaded(
    private val stateBuilder: GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<Loading>
) : (Loading, Loaded) -> Graph.State.TransitionTo<State, Unit> {

    override fun invoke(from: Loading, action: Loaded): Graph.State.TransitionTo<State, Unit> {

        // An empty result is treated as a failure rather than as an empty PaymentMethods screen.
        // For example, Loaded with zero methods leads to Error(NotFoundException()), from which
        // Reload can retry.
        if (action.paymentMethods.isEmpty()) {
            return with(stateBuilder) {
                from.transitionTo(
                    state = Error(NotFoundException())
                )
            }
        }

        // The provider and the method list from the action are passed straight into
        // PaymentMethods.
        return with(stateBuilder) {
            from.transitionTo(
                state = PaymentMethods(
                    paymentProvider = action.paymentProvider,
                    availablePaymentMethods = action.paymentMethods
                )
            )
        }
    }
}
