/*
 * Loads one booking, its accommodations and its documents, and exposes the outcome as a state
 * machine's LiveData. Loading starts when the view model is created, and the result moves the
 * machine from Loading to Success or Error. From Success the shown accommodation can be swapped,
 * and from Error a reload starts a new load and returns to Loading. Clearing the view model sets
 * the machine's isEnabled flag to false.
 */
package com.alsavex.myportal.modules.bookings.presentation.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alsavex.myportal.modules.bookings.domain.entities.Accommodation
import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.modules.bookings.domain.entities.BookingDocument
import com.alsavex.myportal.modules.bookings.domain.usecases.BookingAndAccommodationsUseCase
import com.alsavex.myportal.modules.bookings.domain.usecases.BookingDocumentsUseCase
import com.alsavex.myportal.modules.bookings.presentation.BookingAccommodationsDatesManager
import com.welriria.core.classes.Result
import com.welriria.core.data.exception.NotFoundException
import com.welriria.core.domain.statemachine.SundioStateMachine
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.extensions.exhaustive
import com.welriria.core.extensions.isCompletedOrNull
import com.welriria.core.presentation.Event
import com.welriria.core.utils.DateUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * bookingNumber identifies the booking for both use cases, which run on the given dispatchers.
 */
class AccommodationDetailViewModel(
    private val application: Application,
    private val bookingNumber: Long,
    private val dispatchers: DispatcherProvider = DefaultDispatcherProvider
) : ViewModel() {

    sealed class State {
        object Loading : State()
        /**
         * documents is null when the documents request did not succeed, so the screen still shows
         * the booking.
         */
        data class Success(
            val booking: Booking,
            val accommodations: List<Accommodation>,
            val currentAccommodation: Accommodation,
            val documents: List<BookingDocument>?
        ) : State()
        data class Error(val error: Event<Exception>?) : State()
    }

    sealed class Action {
        data class Loaded(
            val booking: Booking,
            val accommodations: List<Accommodation>,
            val currentAccommodation: Accommodation,
            val documents: List<BookingDocument>?
        ) : Action()
        data class Error(val error: Exception) : Action()
        data class ChangeAccommodation(val newAccommodation: Accommodation) : Action()
        object Reload : Action()
    }

    val state: LiveData<State>
        get() = stateMachine.liveData

    /**
     * Holds the running load so a second call to loadData does not start a parallel request.
     */
    private var bookingAndDocumentsJob: Job? = null

    /**
     * Only three transitions are declared: Loaded or Error while Loading, ChangeAccommodation
     * while Success, and Reload while Error.
     */
    private val stateMachine = SundioStateMachine.createWithoutSideEffect<State, Action, Unit> {
        initialState(State.Loading)

        state<State.Loading> {
            on<Action.Loaded> {
                transitionTo(State.Success(it.booking, it.accommodations, it.currentAccommodation, it.documents))
            }
            on<Action.Error> {
                transitionTo(State.Error(Event(it.error)))
            }
        }
        state<State.Success> {
            on<Action.ChangeAccommodation> {
                // copy keeps the booking, the accommodation list and the documents and replaces
                // only the selected accommodation.
                transitionTo(copy(currentAccommodation = it.newAccommodation))
            }
        }
        state<State.Error> {
            on<Action.Reload> {
                // Starts a new load before moving to Loading, the only state that handles the
                // load's Loaded or Error.
                loadData()
                transitionTo(State.Loading)
            }
        }
    }
    /**
     * Assigned only after the booking request succeeds.
     */
    private lateinit var accommodationsManager: BookingAccommodationsDatesManager

    init {
        // Runs after the property initializers, so stateMachine already exists when the first
        // result arrives.
        loadData()
    }

    override fun onCleared() {
        super.onCleared()
        stateMachine.isEnabled = false
    }

    private fun loadData() {
        // If a load is still active, nothing new starts, but reload still moves the machine to
        // Loading and waits for that earlier job's result.
        if (bookingAndDocumentsJob.isCompletedOrNull()) {
            bookingAndDocumentsJob = viewModelScope.launch {

                val bookingUseCase = BookingAndAccommodationsUseCase(
                    application,
                    bookingNumber,
                    forceRequest = false,
                    dispatchers = dispatchers
                )
                // The documents request runs after the booking request returns, even when the
                // booking request has failed.
                bookingUseCase.execute().also { bookingResult ->
                    val documentsUseCase = BookingDocumentsUseCase(
                        application,
                        bookingNumber,
                        forceRequest = false,
                        dispatchers = dispatchers
                    )
                    val documentsResult = documentsUseCase.execute()

                    when (bookingResult) {
                        is Result.Success -> {
                            val booking = bookingResult.data.booking
                            val accommodations = bookingResult.data.accommodations
                            // A failed documents result becomes null instead of an error.
                            val documents = (documentsResult as? Result.Success)?.data
                            accommodationsManager = BookingAccommodationsDatesManager(booking, accommodations)

                            // When no accommodation matches today's date, the load fails with a
                            // NotFoundException, even though the booking itself loaded.
                            accommodationsManager.getCurrentAccommodation(DateUtils.today)?.let { currentAccommodation ->
                                stateMachine.transition(
                                    Action.Loaded(
                                        booking = booking,
                                        accommodations = accommodations,
                                        currentAccommodation = currentAccommodation,
                                        documents = documents
                                    )
                                )
                            } ?: stateMachine.transition(
                                Action.Error(NotFoundException())
                            )
                        }
                        is Result.Error -> {
                            // The booking request's own exception is passed on and wrapped in an
                            // Event by the Loading transition.
                            stateMachine.transition(Action.Error(bookingResult.exception))
                        }
                    }.exhaustive
                }
            }
        }
    }

    /**
     * Only changes the state while it is Success.
     */
    fun changeAccommodation(newAccommodation: Accommodation) {
        stateMachine.transition(Action.ChangeAccommodation(newAccommodation))
    }

    /**
     * Only changes the state while it is Error.
     */
    fun reload() {
        stateMachine.transition(Action.Reload)
    }
}
