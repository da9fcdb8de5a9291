/*
 * Loads a booking and its accommodations, picks the one that is current for today, then loads
 * destination information for that accommodation and exposes each step as a State through
 * LiveData. Control passes through the state machine: loadData and loadDestinationInfo launch
 * coroutines on viewModelScope and report their results as Actions, and the handlers for those
 * Actions start the next load. The Loading.Destination, Success and Error.Destination states carry
 * the booking, the ordered accommodations and the current accommodation, so a reload or an
 * accommodation change can reuse them without fetching the booking again. accommodationsManager is
 * set by loadData and read later by canShowMultipleAccommodationsSelector.
 */
package com.alsavex.myportal.modules.bookings.presentation.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alsavex.myportal.modules.bookings.configurations.BookingsConfigurations
import com.alsavex.myportal.modules.bookings.domain.entities.Accommodation
import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.modules.bookings.domain.entities.DestinationInfo
import com.alsavex.myportal.modules.bookings.domain.usecases.BookingAndAccommodationsUseCase
import com.alsavex.myportal.modules.bookings.domain.usecases.DestinationInfoUseCase
import com.alsavex.myportal.modules.bookings.presentation.BookingAccommodationsDatesManager
import com.welriria.core.classes.Result
import com.welriria.core.data.DataProviderRequest
import com.welriria.core.data.exception.NotFoundException
import com.welriria.core.domain.statemachine.SundioStateMachine
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.extensions.exhaustive
import com.welriria.core.utils.DateUtils
import kotlinx.coroutines.launch

/**
 * application is the context handed to every use case and to BookingsConfigurations, and
 * bookingNumber selects the booking that loadData fetches.
 */
class DestinationInfoViewModel(
    private val application: Application,
    private val bookingNumber: Long
) : ViewModel() {

    /**
     * Created on first use, and only canShowMultipleAccommodationsSelector reads it;
     * loadDestinationInfo builds its own instance on each call.
     */
    private val bookingsConfigurations by lazy {
        BookingsConfigurations(application)
    }

    /**
     * Stays null until a booking load succeeds and is replaced on each later success; while it is
     * null, canShowMultipleAccommodationsSelector returns false.
     */
    private var accommodationsManager: BookingAccommodationsDatesManager? = null

    sealed class State {
        /**
         * Loading.Destination keeps the booking data so that both the success and the error that
         * follow can carry it forward.
         */
        sealed class Loading : State() {
            object BookingAndAccommodations : Loading()
            data class Destination(
                val booking: Booking,
                val accommodations: List<Accommodation>,
                val currentAccommodation: Accommodation
            ) : Loading()
        }

        /**
         * Subclasses override error, so code holding any Error state can read the exception
         * without knowing which load failed.
         */
        sealed class Error(open val error: Exception) : State() {
            data class BookingAndAccommodations(override val error: Exception) : Error(error)
            /**
             * Keeps the booking data so that Reload and ChangeAccommodation can restart only the
             * destination load.
             */
            data class Destination(
                override val error: Exception,
                val booking: Booking,
                val accommodations: List<Accommodation>,
                val currentAccommodation: Accommodation
            ) : Error(error)
        }

        data class Success(
            val booking: Booking,
            val accommodations: List<Accommodation>,
            val currentAccommodation: Accommodation,
            val destinationInfo: DestinationInfo
        ) : State()

    }

    /**
     * Inputs to the state machine: Loaded and Error come from the coroutines, while Reload and
     * ChangeAccommodation come from the public methods.
     */
    sealed class Action {
        object Reload : Action()
        sealed class Loaded : Action() {
            data class BookingAndAccommodations(
                val booking: Booking,
                val accommodations: List<Accommodation>,
                val currentAccommodation: Accommodation
            ) : Loaded()

            data class Destination(
                val destinationInfo: DestinationInfo
            ) : Loaded()
        }
        /**
         * Its meaning depends on the state it arrives in. In Loading.BookingAndAccommodations it
         * leads to Error.BookingAndAccommodations, and in Loading.Destination it leads to
         * Error.Destination; no other state declares a handler for it.
         */
        data class Error(val error: Exception) : Action()
        /**
         * Only Success and Error.Destination declare a handler for this action.
         */
        data class ChangeAccommodation(val newAccommodation: Accommodation) : Action()
    }

    /**
     * The machine has no side-effect channel, so each handler starts its own load by calling
     * loadDestinationInfo or loadData before it returns the next state.
     */
    private val stateMachine = SundioStateMachine.createWithoutSideEffect<State, Action> {
        initialState(State.Loading.BookingAndAccommodations)

        state<State.Loading.BookingAndAccommodations> {
            // Location ids are read with safe calls, so an accommodation missing a country, region
            // or city passes null for that level.
            on<Action.Loaded.BookingAndAccommodations> { action ->
                loadDestinationInfo(
                    publicationCode = action.booking.publicationCode,
                    countryId = action.currentAccommodation.country?.countryId,
                    regionId = action.currentAccommodation.region?.regionId,
                    cityId = action.currentAccommodation.city?.cityId
                )

                // The load started above reports back later as Loaded.Destination or Error, which
                // this Loading.Destination state handles.
                transitionTo(
                    State.Loading.Destination(
                        booking = action.booking,
                        accommodations = action.accommodations,
                        currentAccommodation = action.currentAccommodation
                    )
                )
            }
            on<Action.Error> { action ->
                transitionTo(State.Error.BookingAndAccommodations(error = action.error))
            }
        }

        state<State.Loading.Destination> {
            // Inside these handlers, this is the current Loading.Destination state, which supplies
            // the booking data for the next state.
            on<Action.Loaded.Destination> { action ->
                transitionTo(
                    State.Success(
                        booking = this.booking,
                        accommodations = this.accommodations,
                        currentAccommodation = this.currentAccommodation,
                        destinationInfo = action.destinationInfo
                    )
                )
            }
            on<Action.Error> { action ->
                transitionTo(
                    State.Error.Destination(
                        error = action.error,
                        booking = this.booking,
                        accommodations = this.accommodations,
                        currentAccommodation = this.currentAccommodation
                    )
                )
            }
        }

        state<State.Success> {
            // The booking and the accommodation list are kept, and only the current accommodation
            // is swapped before its destination is fetched.
            on<Action.ChangeAccommodation> { action ->
                loadDestinationInfo(
                    publicationCode = this.booking.publicationCode,
                    countryId = action.newAccommodation.country?.countryId,
                    regionId = action.newAccommodation.region?.regionId,
                    cityId = action.newAccommodation.city?.cityId
                )

                transitionTo(
                    State.Loading.Destination(
                        booking = this.booking,
                        accommodations = this.accommodations,
                        currentAccommodation = action.newAccommodation
                    )
                )
            }
        }

        state<State.Error.BookingAndAccommodations> {
            // Nothing from the booking load survived, so the whole pipeline starts again from
            // loadData.
            on<Action.Reload> {
                loadData()
                transitionTo(State.Loading.BookingAndAccommodations)
            }
        }

        state<State.Error.Destination> {
            on<Action.Reload> {
                // Fetches again for the same accommodation that failed, without reloading the
                // booking.
                loadDestinationInfo(
                    publicationCode = this.booking.publicationCode,
                    countryId = this.currentAccommodation.country?.countryId,
                    regionId = this.currentAccommodation.region?.regionId,
                    cityId = this.currentAccommodation.city?.cityId
                )

                transitionTo(
                    State.Loading.Destination(
                        booking = this.booking,
                        accommodations = this.accommodations,
                        currentAccommodation = this.currentAccommodation
                    )
                )
            }
            on<Action.ChangeAccommodation> { action ->
                loadDestinationInfo(
                    publicationCode = this.booking.publicationCode,
                    countryId = action.newAccommodation.country?.countryId,
                    regionId = action.newAccommodation.region?.regionId,
                    cityId = action.newAccommodation.city?.cityId
                )

                transitionTo(
                    State.Loading.Destination(
                        booking = this.booking,
                        accommodations = this.accommodations,
                        currentAccommodation = action.newAccommodation
                    )
                )
            }
        }

    }

    init {
        // Loading starts as soon as the view model is created, so observers first see
        // Loading.BookingAndAccommodations.
        loadData()
    }

    fun getState(): LiveData<State> {
        return stateMachine.liveData
    }

    override fun onCleared() {
        super.onCleared()
        // Disables the machine once the view model is cleared, so that no late result from a
        // coroutine moves it to another state.
        stateMachine.isEnabled = false
    }

    /**
     * Public so it can be called directly, and it is also what the Reload handler in
     * Error.BookingAndAccommodations runs.
     */
    fun loadData() {
        viewModelScope.launch {
            val bookingAndAccommodationsUseCase = BookingAndAccommodationsUseCase(
                context = application,
                bookingNumber = bookingNumber,
                dispatchers = DefaultDispatcherProvider
            )

            when (val ui = bookingAndAccommodationsUseCase.execute()) {
                is Result.Success -> {
                    val booking = ui.data.booking
                    val accommodations = ui.data.accommodations
                    // The manager is stored before the null check, so it is set even when no
                    // current accommodation is found and the state becomes an error.
                    accommodationsManager =
                        BookingAccommodationsDatesManager(booking, accommodations)
                    val currentAccommodation =
                        accommodationsManager!!.getCurrentAccommodation(DateUtils.today)

                    // When the manager finds no accommodation for DateUtils.today, the booking
                    // load is reported as a NotFoundException error.
                    if (currentAccommodation == null) {
                        stateMachine.transition(Action.Error(NotFoundException()))
                    } else {
                        // The state receives the ordered list from the manager, not the list
                        // returned by the use case.
                        stateMachine.transition(
                            Action.Loaded.BookingAndAccommodations(
                                booking,
                                accommodationsManager!!.getAccommodationsOrdered(),
                                currentAccommodation
                            )
                        )
                    }

                }
                is Result.Error -> {
                    stateMachine.transition(Action.Error(ui.exception))
                }
            }.exhaustive
        }
    }

    /**
     * Location ids may be null, and each one is passed on unchanged to DestinationInfoUseCase with
     * the RELAXED policy.
     */
    private fun loadDestinationInfo(
        publicationCode: String,
        countryId: Long?,
        regionId: Long?,
        cityId: Long?
    ) {
        viewModelScope.launch {
            val destinationInfoUseCase = DestinationInfoUseCase(
                application,
                publicationCode = publicationCode,
                countryId = countryId,
                regionId = regionId,
                cityId = cityId,
                policy = DataProviderRequest.Policy.RELAXED,
                dispatchers = DefaultDispatcherProvider
            )

            val result = destinationInfoUseCase.execute()
            when (result) {
                is Result.Success -> {
                    val destinationInfo = result.data
                    // Each level of the result is kept only if the configuration enables it for
                    // this publication code. For example, with city disabled and country and
                    // region enabled, the state gets the country and the region, and city becomes
                    // null.
                    val bConfig = BookingsConfigurations(application)
                    stateMachine.transition(
                        Action.Loaded.Destination(
                            destinationInfo.copy(
                                country = if (bConfig.getDestinationCountryEnabled(publicationCode)) {
                                    destinationInfo.country
                                } else {
                                    null
                                },
                                region = if (bConfig.getDestinationRegionEnabled(publicationCode)) {
                                    destinationInfo.region
                                } else {
                                    null
                                },
                                city = if (bConfig.getDestinationCityEnabled(publicationCode)) {
                                    destinationInfo.city
                                } else {
                                    null
                                }
                            )
                        )
                    )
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

    fun changeAccommodation(newAccommodation: Accommodation) {
        stateMachine.transition(Action.ChangeAccommodation(newAccommodation))
    }

    /**
     * Reads the publication code from any state that carries a booking. In
     * Loading.BookingAndAccommodations and Error.BookingAndAccommodations there is no booking, so
     * the result is false.
     */
    fun canShowMultipleAccommodationsSelector(): Boolean {
        val publicationCode = when (val state = getState().value) {
            is State.Loading.Destination -> state.booking.publicationCode
            is State.Success -> state.booking.publicationCode
            is State.Error.Destination -> state.booking.publicationCode
            else -> null
        }

        // Returns false when the manager or the publication code is null.
        return accommodationsManager?.let { manager ->
            publicationCode?.let {
                // Only the first enabled level decides, checked in the order city, region,
                // country. For example, with both city and region enabled, the result comes from
                // isMultipleCitiesBooking alone.
                when {
                    bookingsConfigurations.getDestinationCityEnabled(it) -> {
                        manager.isMultipleCitiesBooking()
                    }
                    bookingsConfigurations.getDestinationRegionEnabled(it) -> {
                        manager.isMultipleRegionsBooking()
                    }
                    bookingsConfigurations.getDestinationCountryEnabled(it) -> {
                        manager.isMultipleCountryBooking()
                    }
                    else -> false
                }
            }
        } ?: false
    }

}
