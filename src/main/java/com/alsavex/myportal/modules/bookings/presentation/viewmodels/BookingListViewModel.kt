/*
 * Drives a bookings list screen through a state machine whose states are Loading, Success,
 * Refreshing and Error, exposed to the UI as LiveData. Loads run in viewModelScope, fetch
 * bookings, vouchers and benefits, and feed the outcome back into the state machine as a Loaded or
 * Error action. A Stopwatch shared by the handlers throttles refresh() so the API is asked again
 * only after REFRESH_INTERVAL. A VoucherRedeemed subscription made in init triggers an API-only
 * load and is released in onCleared.
 */
package com.alsavex.myportal.modules.bookings.presentation.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alsavex.myportal.events.VoucherRedeemed
import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.modules.bookings.domain.usecases.CurrentAndPastBookingsUseCase
import com.alsavex.myportal.modules.users.domain.entities.Benefit
import com.alsavex.myportal.modules.users.domain.usecases.GetBenefitsUseCase
import com.alsavex.myportal.modules.vouchers.domain.entities.Voucher
import com.welriria.core.classes.Result
import com.welriria.core.classes.Stopwatch
import com.welriria.core.data.DataProviderRequest
import com.welriria.core.domain.statemachine.SundioStateMachine
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.eventbus.EventBus
import com.welriria.core.extensions.exhaustive
import com.welriria.core.utils.DateUtils
import kotlinx.coroutines.launch
import java.util.Date

class BookingListViewModel(application: Application) : ViewModel() {
    private val application: Application

    companion object {
        /**
         * Compared against stopwatch.elapsedTime in the Success state's Refresh handler; 60 * 1000
         * = 60000.
         */
        const val REFRESH_INTERVAL = 60 * 1000 // 1 minute
    }

    /**
     * Captured once at construction, so every Loaded action carries this same date for the
     * lifetime of the view model.
     */
    private val today: Date = DateUtils.today
    val state: LiveData<State>
        get() = stateMachine.liveData
    private val stateMachine: SundioStateMachine<State, Action, Unit>
    /**
     * Reset when a load lands from Loading or Refreshing, so its elapsed time measures how long
     * ago the last completed load or refresh attempt was.
     */
    private val stopwatch = Stopwatch()

    sealed class State {
        object Loading : State()
        // Carries the previous Success data so the UI can keep showing the lists while an API-only
        // reload is in flight.
        data class Refreshing(
            val today: Date,
            val currentBookings: List<Booking>,
            val previousBookings: List<Booking>,
            val vouchers: List<Voucher>,
            val benefits: List<Benefit>

        ) : State() {
            /**
             * With a null loadedAction every field keeps its current value, which is how a failed
             * refresh returns to Success without losing data.
             */
            fun toSuccess(
                loadedAction: Action.Loaded? = null,
                refreshWithError: Boolean
            ): Success {
                return Success(
                    loadedAction?.today ?: this.today,
                    loadedAction?.currentBookings ?: this.currentBookings,
                    loadedAction?.previousBookings ?: this.previousBookings,
                    loadedAction?.vouchers ?: this.vouchers,
                    loadedAction?.benefits ?: this.benefits,
                    refreshWithError
                )
            }
        }

        data class Success(
            val today: Date,
            val currentBookings: List<Booking>,
            val previousBookings: List<Booking>,
            val vouchers: List<Voucher>,
            val benefits: List<Benefit>,
            val refreshWithError: Boolean
        ) : State() {
            /**
             * Copies all data fields except refreshWithError, which toSuccess sets again when the
             * refresh ends.
             */
            fun toRefreshing(): Refreshing {
                return Refreshing(
                    this.today,
                    this.currentBookings,
                    this.previousBookings,
                    this.vouchers,
                    this.benefits
                )
            }
        }

        data class Error(val error: Exception) : State()
    }

    sealed class Action {
        object Reload : Action()
        object Refresh : Action()
        data class Loaded(
            val today: Date,
            val currentBookings: List<Booking>,
            val previousBookings: List<Booking>,
            val vouchers: List<Voucher>,
            val benefits: List<Benefit>
        ) : Action()

        data class Error(val error: Exception) : Action()
    }

    /**
     * Balances the EventBus.subscribe call made in init.
     */
    override fun onCleared() {
        super.onCleared()
        EventBus.unsubscribe(this)
    }

    /**
     * RELAXED is the default for the first load and for reload(); refresh and voucher events pass
     * API_ONLY.
     */
    private fun loadBookings(policy: DataProviderRequest.Policy = DataProviderRequest.Policy.RELAXED) {
        viewModelScope.launch {
            val result = CurrentAndPastBookingsUseCase(application, DefaultDispatcherProvider, policy).execute()
            // Runs after the bookings call finishes inside the same coroutine. A failed benefits
            // call never produces an Error state; it only yields an empty benefits list.
            val benefitsResult = GetBenefitsUseCase(application, DefaultDispatcherProvider).execute()

            // Only the bookings result decides between Loaded and Error.
            when (result) {
                is Result.Success -> {
                    stateMachine.transition(
                        Action.Loaded(
                            today = today,
                            currentBookings = result.data.currentBookings,
                            previousBookings = result.data.previousBookings,
                            vouchers = result.data.vouchers,
                            benefits = (benefitsResult as? Result.Success)?.data ?: emptyList()
                        )
                    )
                }
                is Result.Error -> stateMachine.transition(Action.Error(result.exception))
            }.exhaustive
        }
    }

    fun reload() {
        stateMachine.transition(Action.Reload)
    }

    fun refresh() {
        stateMachine.transition(Action.Refresh)
    }

    init {
        this.application = application
        // Assigned before loadBookings() below, so the coroutine's transition always finds the
        // machine built.
        stateMachine =
            SundioStateMachine.createWithoutSideEffect {
                initialState(State.Loading)
                state<State.Loading> {
                    // Resetting here starts the refresh throttle from the first successful load.
                    on<Action.Loaded> { loadedAction ->
                        stopwatch.reset()
                        transitionTo(
                            State.Success(
                                loadedAction.today,
                                loadedAction.currentBookings,
                                loadedAction.previousBookings,
                                loadedAction.vouchers,
                                loadedAction.benefits,
                                false
                            )
                        )
                    }
                    on<Action.Error> { errorAction ->
                        transitionTo(State.Error(errorAction.error))
                    }
                }
                state<State.Success> {
                    // A load landing while in Success, such as one started by a VoucherRedeemed
                    // event, replaces the data but keeps the existing refreshWithError flag and
                    // does not reset the stopwatch.
                    on<Action.Loaded> { loadedAction ->
                        transitionTo(
                            State.Success(
                                loadedAction.today,
                                loadedAction.currentBookings,
                                loadedAction.previousBookings,
                                loadedAction.vouchers,
                                loadedAction.benefits,
                                this.refreshWithError
                            )
                        )
                    }
                    // Reloads from the API only when the last load is older than REFRESH_INTERVAL.
                    on<Action.Refresh> { _ ->
                        val sinceLast = stopwatch.elapsedTime
                        // With 45000 elapsed the Refresh is ignored via dontTransition(). With
                        // 61000 elapsed an API-only load starts and the state moves to Refreshing.
                        if (sinceLast > REFRESH_INTERVAL) {
                            loadBookings(DataProviderRequest.Policy.API_ONLY)
                            transitionTo(this.toRefreshing())
                        }
                        else {
                            dontTransition()
                        }
                    }
                }
                state<State.Refreshing> {
                    // A successful refresh clears refreshWithError by passing false.
                    on<Action.Loaded> { loadedAction ->
                        stopwatch.reset()
                        transitionTo(this.toSuccess(loadedAction, false))
                    }
                    on<Action.Error> {
                        stopwatch.reset()
                        transitionTo(this.toSuccess(null, true))
                    }
                }
                state<State.Error> {
                    // Error is left only through reload(), which restarts the load with the
                    // default policy and shows Loading.
                    on<Action.Reload> {
                        loadBookings()
                        transitionTo(State.Loading)
                    }
                }
            }
        // Starts the initial load, whose Loaded or Error action moves the machine out of Loading.
        loadBookings()
        // Tied to viewModelScope; each redeemed voucher forces an API-only reload regardless of
        // the refresh throttle.
        EventBus.subscribe<VoucherRedeemed>(this, lifecycleScope = viewModelScope) {
            this.loadBookings(DataProviderRequest.Policy.API_ONLY)
        }
    }
}
