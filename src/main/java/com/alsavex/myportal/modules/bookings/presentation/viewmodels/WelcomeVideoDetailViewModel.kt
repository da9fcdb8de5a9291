/*
 * Loads the welcome video for a publication and destination, and exposes the outcome as
 * lifecycle-aware state for a screen. Construction starts a first load. The coroutine runs the
 * destination info use case and feeds its result into a state machine as an action. The machine
 * moves from Loading to Success or Error, and reload() only acts from Error, where it starts a new
 * load and returns to Loading.
 */
package com.alsavex.myportal.modules.bookings.presentation.viewmodels

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.alsavex.myportal.modules.bookings.domain.usecases.DestinationInfoUseCase
import com.welriria.core.classes.Result
import com.welriria.core.data.exception.UnavailableException
import com.welriria.core.domain.statemachine.SundioStateMachine
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.extensions.exhaustive

import kotlinx.coroutines.launch

class WelcomeVideoDetailViewModel(
    private val application: Application,
    private val publicationCode: String,
    private val cityId: Long?,
    private val regionId: Long?,
    private val countryId: Long?,
) : ViewModel() {

    /**
     * These are the screen states; Success carries the YouTube id of the welcome video that came
     * with Loaded.
     */
    sealed class State {
        object Loading : State()
        data class Success(val videoUrl: String) : State()
        data class Error(val error: Exception) : State()
    }

    sealed class Action {
        data class Loaded(val videoId: String) : Action()
        data class Error(val error: Exception) : Action()
        object Reload : Action()
    }

    /**
     * Loaded and Error are handled only in Loading, and Reload only in Error, so other actions in
     * those states change nothing.
     */
    private val stateMachine = SundioStateMachine.createWithoutSideEffect<State, Action, Unit> {
        initialState(State.Loading)

        state<State.Loading> {
            on<Action.Loaded> { action ->
                transitionTo(State.Success(action.videoId))
            }
            on<Action.Error> { action ->
                transitionTo(State.Error(action.error))
            }
        }
        state<State.Success> {}
        state<State.Error> {
            on<Action.Reload> {
                // Starting a new load and returning to Loading lets the next Loaded or Error be
                // accepted again.
                loadWelcomeVideo()
                transitionTo(State.Loading)
            }
        }
    }

    val state: LiveData<State> get() = stateMachine.liveData

    fun reload() {
        stateMachine.transition(Action.Reload)
    }

    /**
     * This must stay below the stateMachine property, because initializers run in declaration
     * order, so the machine exists before the first load reports to it.
     */
    init {
        loadWelcomeVideo()
    }

    private fun loadWelcomeVideo() {
        viewModelScope.launch {
            // A fresh use case is built on every load, always with the same constructor arguments.
            val uc = DestinationInfoUseCase(
                application,
                publicationCode = publicationCode,
                countryId = countryId,
                regionId = regionId,
                cityId = cityId,
                dispatchers = DefaultDispatcherProvider,
            )
            when (val result = uc.execute()) {
                is Result.Success -> {
                    val welcomeVideoYoutubeId = result.data.welcomeVideoYoutubeId
                    // A missing or empty id counts as unavailable, so the screen lands in Error
                    // and can still reload.
                    if (welcomeVideoYoutubeId.isNullOrEmpty()) {
                        stateMachine.transition(Action.Error(UnavailableException()))
                    } else {
                        stateMachine.transition(Action.Loaded(videoId = welcomeVideoYoutubeId))
                    }
                }
                is Result.Error -> {
                    stateMachine.transition(Action.Error(result.exception))
                }
            }.exhaustive
        }
    }
}
