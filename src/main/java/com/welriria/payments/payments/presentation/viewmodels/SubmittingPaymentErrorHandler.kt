/*
 * Builds the transition taken when a submission fails. It goes back to the Payment state, copies
 * every field of the submitting state and attaches the error.
 */
package com.welriria.payments.payments.presentation.viewmodels

import com.welriria.core.presentation.Event
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.Action
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel.State
import com.tinder.StateMachine.Graph.State.TransitionTo
import com.tinder.StateMachine.GraphBuilder

/**
 * As a plain function of (state, action), it can be used where a handler with the state as
 * receiver is expected.
 */
class SubmittingPaymentErrorHandler(
    private val state: GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.SubmittingPayment>
) : Function2<State.SubmittingPayment, Action.Error, TransitionTo<State, Unit>> {

    override fun invoke(
        submittingPayment: State.SubmittingPayment,
        event: Action.Error
    ): TransitionTo<State, Unit> {
        // with(state) puts the builder in scope so that transitionTo can be called on
        // submittingPayment explicitly.
        return with(state) {
            // The wrapped error is the sixth argument, which the Payment built after loading
            // omits.
            submittingPayment.transitionTo(
                State.Payment(
                    submittingPayment.paymentProvider,
                    submittingPayment.availablePaymentMethods,
                    submittingPayment.selectedPaymentMethod,
                    submittingPayment.selectedPaymentAmount,
                    submittingPayment.paymentParams,
                    Event(event.error)
                )
            )
        }
    }
}
