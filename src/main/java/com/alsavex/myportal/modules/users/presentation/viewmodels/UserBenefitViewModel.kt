/*
 * Drives the screen for one benefit through a state machine. The machine starts in Loading and
 * moves to Success or Error when the load coroutine reports back. From Error, Reload starts a new
 * load and returns to Loading. loadData runs once at construction and again on each Reload, and
 * feeds its outcome back in as an action.
 */
package com.alsavex.myportal.modules.users.presentation.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alsavex.myportal.modules.users.domain.entities.Benefit
import com.alsavex.myportal.modules.users.domain.usecases.BenefitUseCase
import com.welriria.core.classes.Result
import com.welriria.core.data.exception.UnexpectedException
import com.welriria.core.domain.statemachine.SundioStateMachine
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.extensions.exhaustive
import kotlinx.coroutines.launch

class UserBenefitViewModel(
    private val application: Application,
    private val benefitId: String
) : ViewModel() {

    private val stateMachine = SundioStateMachine.createWithoutSideEffect<State, Action> {

        initialState(State.Loading)

        state<State.Loading> {
            on<Action.Loaded> { action ->
                // A missing benefit is treated as an unexpected failure
                if (action.benefit != null) {
                    transitionTo(State.Success(action.benefit))
                } else {
                    transitionTo(State.Error(UnexpectedException()))
                }
            }
            on<Action.Error> { action ->
                transitionTo(State.Error(action.error))
            }
        }

        // Success has no handlers, so the reload function has no effect once a benefit is shown.
        state<State.Success> {}
        state<State.Error> {
            on<Action.Reload> {
                // The new load is launched before the transition, and its Loaded or Error action
                // is handled only in Loading.
                loadData()
                transitionTo(State.Loading)
            }
        }
    }

    val state: LiveData<State>
        get() = stateMachine.liveData

    override fun onCleared() {
        super.onCleared()
        stateMachine.isEnabled = false
    }

    init {
        // Kotlin runs initializers in declaration order, so stateMachine already exists and is in
        // Loading when the first load starts.
        this.loadData()
    }

    internal fun loadData() {
        viewModelScope.launch {
            val useCase = BenefitUseCase(application, benefitId, dispatchers = DefaultDispatcherProvider)
            // A successful result with null data becomes Loaded(null), which the Loading handler
            // turns into Error(UnexpectedException).
            when (val benefits = useCase.execute()) {
                is Result.Success -> stateMachine.transition(Action.Loaded(benefits.data))
                is Result.Error -> stateMachine.transition(Action.Error(benefits.exception))
            }.exhaustive
        }
    }

    fun reload() {
        stateMachine.transition(Action.Reload)
    }

    sealed class State {
        object Loading : State()
        data class Success(val benefit: Benefit) : State()
        data class Error(val error: Exception) : State()
    }

    sealed class Action {
        data class Loaded(val benefit: Benefit?) : Action()
        data class Error(val error: Exception) : Action()
        object Reload : Action()
    }
}
