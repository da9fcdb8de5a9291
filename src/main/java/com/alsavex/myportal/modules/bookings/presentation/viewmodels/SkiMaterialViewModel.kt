/*
 * Fetches one booking's ski material and participants through BookingUseCase and publishes the
 * outcome as LiveData. A state machine starting in Loading turns Loaded and Error actions into
 * Success or Error. Fetching starts at construction, and reload() restarts it only from Error,
 * since Success declares no transitions.
 */
package com.alsavex.myportal.modules.bookings.presentation.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alsavex.myportal.modules.bookings.domain.entities.BookingSkiMaterial
import com.alsavex.myportal.modules.bookings.domain.entities.Participant
import com.alsavex.myportal.modules.bookings.domain.usecases.BookingUseCase
import com.welriria.core.classes.Result
import com.welriria.core.data.exception.UnavailableException
import com.welriria.core.domain.statemachine.SundioStateMachine
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import kotlinx.coroutines.launch

class SkiMaterialViewModel(private val application: Application, private val bookingNumber: Long) : ViewModel() {

  sealed class Action {
    object Reload: Action()
    data class Loaded(val skiMaterials: List<BookingSkiMaterial?>, val participants: List<Participant>): Action()
    data class Error(val error: Exception): Action()
  }

  sealed class State {
    object Loading: State()
    data class Success(val skiMaterials: List<BookingSkiMaterial?>, val participants: List<Participant>): State()
    data class Error(val error: Exception): State()
  }

  private val stateMachine = SundioStateMachine.createWithoutSideEffect<State, Action, Unit> {
    initialState(State.Loading)
    state<State.Loading> {
      // An empty ski material list is shown as unavailable
      on<Action.Loaded> { (skiMaterials, participants) ->
        if (skiMaterials.isNotEmpty()) {
          transitionTo(State.Success(skiMaterials, participants))
        } else {
          transitionTo(State.Error(UnavailableException()))
        }
      }
      on<Action.Error> { (error) ->
        transitionTo(State.Error(error))
      }
    }
    state<State.Success> {}
    state<State.Error> {
      // Reload starts a new fetch and returns to Loading, where that fetch's Loaded or Error
      // action is then handled; Loading and Success declare no Reload handler.
      on<Action.Reload> {
        loadSkiMaterials()
        transitionTo(State.Loading)
      }
    }
  }

  val state: LiveData<State> = stateMachine.liveData

  /**
   * The machine already starts in Loading, so the first fetch needs no transition.
   */
  init {
    loadSkiMaterials()
  }

  fun reload() {
    stateMachine.transition(Action.Reload)
  }

  private fun loadSkiMaterials() {
    viewModelScope.launch {
      // A new BookingUseCase is built for each fetch, so a reload queries again instead of reusing
      // an earlier result.
      val result = BookingUseCase(application, bookingNumber, dispatchers = DefaultDispatcherProvider).execute()
      if (result is Result.Success) {
        val skiMaterials = result.data.skiMaterials
        val participants = result.data.participants
        // Missing materials or participants are reported as UnavailableException, the same error
        // an empty material list gets.
        if (skiMaterials != null && participants != null) {
          stateMachine.transition(Action.Loaded(skiMaterials, participants))
        } else {
          stateMachine.transition(Action.Error(UnavailableException()))
        }
      } else if (result is Result.Error) {
        stateMachine.transition(Action.Error(result.exception))
      }
    }
  }
}
