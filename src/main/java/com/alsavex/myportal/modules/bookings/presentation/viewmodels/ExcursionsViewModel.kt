/*
 * Drives an excursions screen for one booking through a state machine with Loading, Success and
 * Error states. On creation it fetches the booking's excursions and its accommodations, picks the
 * accommodation current for today and the first excursion tied to it, and moves to Success only
 * when that excursion has a non-empty link. Every other outcome moves to Error. The UI observes
 * state, can switch accommodation while in Success, and can call reload, which is declared only
 * for the Error state and restarts the fetch.
 */
package com.alsavex.myportal.modules.bookings.presentation.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alsavex.myportal.modules.bookings.domain.entities.Accommodation
import com.alsavex.myportal.modules.bookings.domain.entities.AccommodationExcursion
import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.modules.bookings.domain.usecases.BookingAndAccommodationsUseCase
import com.alsavex.myportal.modules.bookings.domain.usecases.BookingExcursionsUseCase
import com.alsavex.myportal.modules.bookings.presentation.BookingAccommodationsDatesManager
import com.welriria.core.classes.Result
import com.welriria.core.data.exception.UnexpectedException
import com.welriria.core.domain.statemachine.SundioStateMachine
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.utils.DateUtils
import kotlinx.coroutines.launch

class ExcursionsViewModel(
    private val application: Application, private val bookingNumber: Long
) : ViewModel() {

    /**
     * Only these state and action pairs are declared: Loaded and Error from Loading,
     * ChangeAccommodation from Success, and Reload from Error.
     */
    private val stateMachine: SundioStateMachine<State, Action, Unit> = SundioStateMachine.createWithoutSideEffect {

        initialState(State.Loading)

        state<State.Loading> {
            on<Action.Loaded> {
                transitionTo(
                    State.Success(
                        booking = it.booking,
                        accommodations = it.accommodations,
                        currentAccommodation = it.currentAccommodation,
                        accommodationExcursions = it.accommodationExcursions,
                        currentExcursion = it.currentExcursion
                    )
                )
            }
            on<Action.Error> {
                // The action's own exception is dropped and a fresh UnexpectedException is stored
                // instead.
                transitionTo(State.Error(UnexpectedException()))
            }
        }

        state<State.Success> {
            on<Action.ChangeAccommodation> {
                // copy keeps the booking and both lists and replaces only the current
                // accommodation and excursion.
                transitionTo(
                    copy(
                        currentAccommodation = it.newAccommodation,
                        currentExcursion = it.newExcursion
                    )
                )
            }
        }

        state<State.Error> {
            on<Action.Reload> {
                // Restarts the same fetch that init runs, and the Loading state entered here is
                // the only one that handles its Loaded or Error outcome.
                retrieveData()
                transitionTo(State.Loading)
            }
        }
    }

    /**
     * Initializers and init blocks run in declaration order, so stateMachine already exists when
     * this first fetch transitions it.
     */
    init {
        retrieveData()
    }

    val state: LiveData<State>
        get() = stateMachine.liveData

    /**
     * Assigned only after both fetches succeed, and rebuilt on each successful reload.
     */
    private lateinit var accommodationsManager: BookingAccommodationsDatesManager

    private fun retrieveData() {
        viewModelScope.launch {
            // The two use cases are awaited one after the other, and neither result is examined
            // until both have returned.
            val excursionsResponse =
                BookingExcursionsUseCase(application, bookingNumber, dispatchers = DefaultDispatcherProvider).execute()

            val accommodationsResponse =
                BookingAndAccommodationsUseCase(
                    application, bookingNumber, dispatchers = DefaultDispatcherProvider
                ).execute()

            // A failure in either response skips straight to the Error transition at the end.
            if (excursionsResponse is Result.Success && accommodationsResponse is Result.Success) {
                val booking = accommodationsResponse.data.booking
                val accommodations = accommodationsResponse.data.accommodations

                accommodationsManager = BookingAccommodationsDatesManager(booking, accommodations)

                // A null accommodation falls through to Error.
                val currentAccommodation = accommodationsManager.getCurrentAccommodation(DateUtils.today)
                if (currentAccommodation != null) {
                    val currentExcursion =
                        getCurrentExcursion(currentAccommodation.accommodationId, excursionsResponse.data)
                    // Only an excursion with a link can be shown; anything else ends in the error state
                    if (currentExcursion != null && !currentExcursion.link.isNullOrEmpty()) {
                        // Success carries the manager's ordered list rather than the raw list from
                        // the response.
                        val accommodationsOrdered = accommodationsManager.getAccommodationsOrdered()
                        stateMachine.transition(
                            Action.Loaded(
                                booking = booking,
                                accommodations = accommodationsOrdered,
                                currentAccommodation = currentAccommodation,
                                accommodationExcursions = excursionsResponse.data,
                                currentExcursion = currentExcursion
                            )
                        )
                        // Returning here skips the Error transition that every other path reaches.
                        return@launch
                    }
                }
            }

            stateMachine.transition(Action.Error(UnexpectedException()))
        }
    }


    /**
     * Returns the first excursion whose accommodationId matches, or null when none does. For
     * example, with excursion ids [3, 5, 3] and id 3, the first element is returned.
     */
    private fun getCurrentExcursion(accommodationId: Long, excursions: List<AccommodationExcursion>) =
        excursions.filter { it.accommodationId == accommodationId }.getOrNull(0)

    /**
     * This has no effect outside Success. An accommodation with no matching excursion leaves the
     * state unchanged, and unlike the initial load, the new excursion's link is not checked.
     */
    fun changeAccommodation(newAccommodation: Accommodation) {
        (state.value as? State.Success)?.let {
            val newExcursion = getCurrentExcursion(newAccommodation.accommodationId, it.accommodationExcursions)
            if (newExcursion != null) {
                stateMachine.transition(Action.ChangeAccommodation(newAccommodation, newExcursion))
            }
        }
    }

    fun reload() {
        stateMachine.transition(Action.Reload)
    }

    sealed class State {
        object Loading : State()
        data class Success(
            val booking: Booking,
            val accommodations: List<Accommodation>,
            val currentAccommodation: Accommodation,
            val accommodationExcursions: List<AccommodationExcursion>,
            val currentExcursion: AccommodationExcursion
        ) : State()

        data class Error(val error: Exception) : State()
    }

    sealed class Action {
        data class Loaded(
            val booking: Booking,
            val accommodations: List<Accommodation>,
            val currentAccommodation: Accommodation,
            val accommodationExcursions: List<AccommodationExcursion>,
            val currentExcursion: AccommodationExcursion
        ) : Action()

        /**
         * The exception carried here is not kept, because the Loading handler replaces it.
         */
        data class Error(val error: Exception) : Action()

        data class ChangeAccommodation(
            val newAccommodation: Accommodation, val newExcursion: AccommodationExcursion
        ) : Action()

        object Reload : Action()
    }
}
