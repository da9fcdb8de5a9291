/*
 * Loads one voucher by its code from the cache through VoucherUseCase and exposes the outcome as
 * LiveData driven by a state machine. Construction starts the load, and the coroutine's result
 * comes back as a Loaded or Error action. That action moves the machine from Loading to Success or
 * Error. From Error, reload() starts another load and returns the machine to Loading.
 */
package com.alsavex.myportal.modules.vouchers.presentation.viewmodels

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.alsavex.myportal.modules.vouchers.domain.entities.Voucher
import com.alsavex.myportal.modules.vouchers.domain.usecases.VoucherUseCase
import com.welriria.core.classes.Result
import com.welriria.core.data.DataProviderRequest
import com.welriria.core.data.exception.UnexpectedException
import com.welriria.core.domain.statemachine.SundioStateMachine
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase
import com.welriria.core.extensions.exhaustive

import kotlinx.coroutines.launch

class BookingVoucherViewModel(private val application: Application, private val voucherCode: String) : ViewModel() {

    /**
     * Loaded and Error are sent only by loadData, and Reload only by reload().
     */
    sealed class Action {
        data class Loaded(val voucher: Voucher?) : Action()
        data class Error(val error: Exception) : Action()
        object Reload : Action()
    }

    sealed class State {
        object Loading : State()
        data class Success(val voucher: Voucher) : State()
        data class Error(val error: Exception) : State()
    }

    /**
     * Loading is the only state that declares handlers for Loaded and Error.
     */
    private val stateMachine = SundioStateMachine.createWithoutSideEffect<State, Action> {
        initialState(State.Loading)
        state<State.Loading> {
            on<Action.Loaded> { action ->
                if (action.voucher != null) {
                    transitionTo(State.Success(action.voucher))
                } else {
                    transitionTo(State.Error(UnexpectedException()))
                }
            }
            on<Action.Error> { action ->
                transitionTo(State.Error(action.error))
            }
        }
        // Success declares no handlers, so reload() has no declared effect once a voucher is
        // shown.
        state<State.Success> {

        }
        state<State.Error> {
            on<Action.Reload> {
                // Starts a fresh load, then moves back to Loading, the state that handles its
                // result.
                loadData()
                transitionTo(State.Loading)
            }
        }
    }

    val state: LiveData<State> = stateMachine.liveData

    init {
        loadData()
    }

    override fun onCleared() {
        super.onCleared()
        stateMachine.isEnabled = false
    }

    private fun loadData() {
        viewModelScope.launch {
            val uc: UseCase<Voucher> = VoucherUseCase(
                application,
                voucherCode,
                DataProviderRequest.Policy.CACHE_ONLY,
                dispatchers = DefaultDispatcherProvider
            )
            when (val result = uc.execute()) {
                is Result.Success -> {
                    stateMachine.transition(Action.Loaded(result.data))
                }
                is Result.Error -> {
                    stateMachine.transition(Action.Error(result.exception))
                }
            }.exhaustive
        }
    }

    fun reload() {
        stateMachine.transition(Action.Reload)
    }
}
