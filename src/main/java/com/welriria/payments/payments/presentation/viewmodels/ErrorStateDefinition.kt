/*
 * Registers the transitions allowed out of the Error state. Only Reload is handled, through an
 * ErrorOnReload that shares this view model and this same definition builder.
 */
package com.welriria.payments.payments.presentation.viewmodels

import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.Action
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.Action.Reload
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.State
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.State.Error
import com.tinder.StateMachine.GraphBuilder

/**
 * State definition for the Reload action from Error states.
 *
 */
internal class ErrorStateDefinition(
    private val viewModel: PaymentMethodsViewModel
) :
    (GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<Error>) -> Unit {

    override fun invoke(builder: GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<Error>) {
        // The handler is given the builder itself because transitionTo is called as a member
        // extension, which works only inside with(stateBuilder).
        builder.on<Reload>(
            ErrorOnReload(
                viewModel = viewModel,
                stateBuilder = builder
            )
        )
    }
}
