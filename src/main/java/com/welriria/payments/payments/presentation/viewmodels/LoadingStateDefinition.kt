/*
 * Registers the two ways out of Loading. Loaded goes to LoadingOnLoaded and Error goes to
 * LoadingOnError, and each handler is given this same builder so it can call transitionTo.
 */
package com.welriria.payments.payments.presentation.viewmodels

import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.Action
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.State
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.State.Loading
import com.tinder.StateMachine.GraphBuilder

/**
 * An object is enough here because, unlike the other state definitions, it needs neither the view
 * model nor the application.
 */
internal object LoadingStateDefinition :
    (GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<Loading>) -> Unit {

    override fun invoke(
        builder: GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<Loading>
    ) {
        builder.on<Action.Loaded>(
            LoadingOnLoaded(
                stateBuilder = builder
            )
        )

        builder.on<Action.Error>(
            LoadingOnError(
                stateBuilder = builder
            )
        )
    }
}
