/*
 * Redeems part of a voucher against a booking and exposes the progress as observable states from a
 * state machine. The screen calls redeem, which moves Loaded to RedeemingVoucher and starts the
 * redeem use case in a coroutine. That coroutine feeds RedeemSuccess or RedeemError back into the
 * same machine, and only RedeemingVoucher handles those actions. From RedeemVoucherError,
 * resetError returns to Loaded with the amount that was tried. RedeemVoucherSuccess declares no
 * actions, so no transition leaves it.
 */
package com.alsavex.myportal.modules.vouchers.presentation.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alsavex.myportal.modules.vouchers.domain.entities.Voucher
import com.alsavex.myportal.modules.vouchers.domain.usecases.RedeemVoucherUseCase
import com.welriria.core.classes.Result
import com.welriria.core.domain.statemachine.SundioStateMachine
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase
import com.welriria.core.extensions.exhaustive
import com.welriria.core.presentation.Event
import kotlinx.coroutines.launch

internal class RedeemVoucherViewModel(
        private val application: Application,
        private val bookingNumber: Long,
        private val bookingAmount: Double,
        private val voucher: Voucher
) : ViewModel() {

    /**
     * Every state carries the booking amount and the voucher; amount is the sum chosen for
     * redemption and is kept from state to state.
     */
    sealed class State(
            open val bookingAmount: Double,
            open val voucher: Voucher
    ) {
        data class Loaded(override val bookingAmount: Double,
                          override val voucher: Voucher,
                          val amount: Double): State(bookingAmount, voucher)
        data class RedeemingVoucher(override val bookingAmount: Double,
                                    override val voucher: Voucher,
                                    val amount: Double): State(bookingAmount, voucher)
        data class RedeemVoucherSuccess(override val bookingAmount: Double,
                                        override val voucher: Voucher,
                                        val amount: Double): State(bookingAmount, voucher)
        data class RedeemVoucherError(override val bookingAmount: Double,
                                      override val voucher: Voucher,
                                      val amount: Double,
                                      val error: Event<Exception>): State(bookingAmount, voucher)
    }

    /**
     * Redeem and ResetError come from the screen, while RedeemSuccess and RedeemError come from
     * the use case result.
     */
    sealed class Action {
        data class Redeem(val amount: Double): Action()
        object RedeemSuccess : Action()
        data class RedeemError(val error: Exception): Action()
        object ResetError : Action()
    }

    private val stateMachine = SundioStateMachine.createWithoutSideEffect<State, Action> {
        // The starting amount is capped by both the voucher balance and the booking total.
        initialState(State.Loaded(bookingAmount, voucher, firstTimeAmount(voucher, bookingAmount)))

        state<State.Loaded> {
            on<Action.Redeem> { action ->
                redeemVoucher(voucher, action.amount)
                transitionTo(State.RedeemingVoucher(bookingAmount, this.voucher, action.amount))
            }
        }

        state<State.RedeemingVoucher> {
            on<Action.RedeemSuccess> {
                transitionTo(State.RedeemVoucherSuccess(bookingAmount, this.voucher, this.amount))
            }
            on<Action.RedeemError> { action ->
                transitionTo(State.RedeemVoucherError(bookingAmount, this.voucher, this.amount, Event(action.error)))
            }
        }

        // No handlers are registered here, so a completed redemption stays in this state.
        state<State.RedeemVoucherSuccess> { }

        state<State.RedeemVoucherError> {
            on<Action.ResetError> {
                // The failed amount is kept so the user can retry or adjust it.
                transitionTo(State.Loaded(bookingAmount, voucher, this.amount))
            }
        }
    }

    val state: LiveData<State>
        get() = stateMachine.liveData

    fun redeem(amount: Double) {
        stateMachine.transition(Action.Redeem(amount))
    }

    fun resetError() {
        stateMachine.transition(Action.ResetError)
    }

    private fun firstTimeAmount(voucher: Voucher, booking: Double): Double {
        // For example, a pending voucher balance of 50.0 and a booking of 30.0 give 30.0.
        return minOf(voucher.amountPending, booking)
    }

    private fun redeemVoucher(voucher: Voucher, voucherAmountToUse: Double) {
        viewModelScope.launch {
            val uc: UseCase<Boolean> = RedeemVoucherUseCase(
                    application,
                    bookingNumber,
                    voucher.voucherCode,
                    voucherAmountToUse,
                    voucher.email!!,
                    voucher.birthDate!!,
                    DefaultDispatcherProvider
            )
            // The exhaustive call turns the when into an expression, so the compiler checks that
            // every Result subtype is covered.
            when (val result = uc.execute()) {
                is Result.Success -> stateMachine.transition(Action.RedeemSuccess)
                is Result.Error -> stateMachine.transition(Action.RedeemError(result.exception))
            }.exhaustive
        }
    }
}
