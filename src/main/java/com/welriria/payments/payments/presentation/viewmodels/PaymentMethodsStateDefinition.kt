/*
 * Registers the single transition out of PaymentMethods. SelectPaymentMethod is handled by
 * PaymentMethodsOnSelect, which receives this builder, the application (used for connectivity
 * checks) and the view model (used to start parameter requests and to read payment configuration).
 */
package com.welriria.payments.payments.presentation.viewmodels

import android.app.Application
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.Action
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.Action.SelectPaymentMethod
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.State
import com.tinder.StateMachine.GraphBuilder

/**
 * State definition for the SelectPaymentMethod action from PaymentMethods states.
 *
 */
internal class PaymentMethodsStateDefinition(
    private val application: Application,
    private val viewModel: PaymentMethodsViewModel
) : (GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.PaymentMethods>) -> Unit {

    override fun invoke(builder: GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.PaymentMethods>) {
        // A new handler is created on each definition call, and it keeps this builder for its
        // transitionTo calls.
        builder.on<SelectPaymentMethod>(
            PaymentMethodsOnSelect(
                stateBuilder = builder,
                application = application,
                viewModel = viewModel
            )
        )
    }
}
