/*
 * Drives a screen for choosing transport-type filter options. On creation it fetches those options
 * in a coroutine and feeds the outcome into a state machine as Loaded or Error. The resulting
 * state is exposed as LiveData. Public calls for selecting, saving and reloading become actions,
 * and each state declares handlers only for the actions listed under it. Success carries the
 * option list together with a one-shot flag marking that the selection was saved.
 */
package com.welriria.packages.search.presentation.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welriria.core.classes.Result
import com.welriria.core.domain.statemachine.SundioStateMachine
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.presentation.Event
import com.welriria.packages.search.data.SearchDataProvider
import com.welriria.packages.search.domain.entities.SearchFilter
import com.welriria.packages.search.domain.entities.SearchFilterOption
import com.welriria.packages.search.domain.usecases.GetSearchFilterOptionsUseCase
import kotlinx.coroutines.launch

class SearchTransportTypeSelectorViewModel(application: Application): ViewModel() {

    private val searchDataProvider = SearchDataProvider(application)

    sealed class State {
        object Loading : State()
        // Starts as Event(false); only SaveTransportTypes replaces it with Event(true).
        data class Success(
            val transportTypes: List<SearchFilterOption>,
            val transportTypesSaved: Event<Boolean> = Event(false)
        ) : State()

        data class Error(val error: Exception) : State()
    }

    sealed class Action {
        object SaveTransportTypes : Action()
        data class Loaded(val data: List<SearchFilterOption>) : Action()
        data class Error(val error: Exception) : Action()
        data class SelectTransportType(val transportType: SearchFilterOption) : Action()
        object Reload : Action()
    }

    private val stateMachine = SundioStateMachine.createWithoutSideEffect<State, Action> {
        initialState(State.Loading)
        state<State.Loading> {
            on<Action.Loaded> { action ->
                transitionTo(State.Success(action.data))
            }
            on<Action.Error> { action ->
                transitionTo(State.Error(action.error))
            }
        }

        state<State.Success> {
            on<Action.SaveTransportTypes> {
                // Keeps the current list and swaps in a fresh true Event, so observers receive a
                // new Success carrying the save signal.
                transitionTo(State.Success(transportTypes, Event(true)))
            }

            on<Action.SelectTransportType> {action ->
                // Toggle the selection of the option matching the chosen transport type
                var list = transportTypes.map { facilityGroup ->
                    if (facilityGroup.value == action.transportType.value) {
                        // Matching is by value, so every option with that value flips: with A
                        // unselected and B selected, choosing B leaves both unselected.
                        facilityGroup.copy(isSelected = !facilityGroup.isSelected)
                    } else facilityGroup
                }
                // Reuses the existing saved Event instead of creating one, so toggling an option
                // does not reset a pending save signal.
                transitionTo(State.Success(list, transportTypesSaved))
            }
        }

        state<State.Error> {
            on<Action.Reload> {
                // Loaded and Error are handled only under Loading, so the machine must be in
                // Loading when this fetch delivers its result.
                loadTransportTypesFilters()
                transitionTo(State.Loading)
            }
        }
    }

    init {
        // The machine already starts in Loading, ready to accept this first result.
        loadTransportTypesFilters()
    }

    val state: LiveData<State>
        get() = stateMachine.liveData

    private fun loadTransportTypesFilters() {
        viewModelScope.launch {
            val useCase = GetSearchFilterOptionsUseCase(
                searchDataProvider,
                SearchFilter.Type.TRANSPORT_TYPE,
                dispatchers = DefaultDispatcherProvider
            )
            val result = useCase.execute()

            // A result that is neither Success nor Error sends no action and leaves the state
            // unchanged.
            if (result is Result.Success) {
                stateMachine.transition(Action.Loaded(result.data))
            } else if (result is Result.Error) {
                stateMachine.transition(Action.Error(result.exception))
            }
        }
    }

    fun saveSelectedTransportTypes() {
        stateMachine.transition(Action.SaveTransportTypes)
    }

    fun selectTransportType(selectedTransportType: SearchFilterOption) {
        stateMachine.transition(Action.SelectTransportType(selectedTransportType))
    }

    fun reload() {
        stateMachine.transition(Action.Reload)
    }
}
