/*
 * Drives a screen for the ancillaries of one booking draft through a state machine whose current
 * state is exposed as LiveData. Public calls and EventBus events become Actions, and each state's
 * handler decides which Actions it reacts to and drops the rest with dontTransition. Handlers that
 * start work (load, delete, confirm) launch a coroutine in viewModelScope and move to a waiting
 * state. That coroutine later feeds its outcome back as another Action. The draft, extras and
 * updated flag are carried from state to state, so a failed confirm or cancel can return to
 * Success without reloading.
 */
package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alsavex.myportal.events.BookingDraftAncillaryAcceptTermsAndConditions
import com.alsavex.myportal.events.BookingDraftExpired
import com.alsavex.myportal.events.BookingDraftUpdated
import com.alsavex.myportal.modules.bookings.domain.entities.BookingExtra
import com.alsavex.myportal.modules.bookings.domain.usecases.BookingExtrasUseCase
import com.alsavex.myportal.modules.selfservices.configurations.SelfServiceConfigurations
import com.alsavex.myportal.modules.selfservices.data.SelfServiceDataProvider
import com.alsavex.myportal.modules.selfservices.domain.entities.BookingDraft
import com.alsavex.myportal.modules.selfservices.domain.usecases.DeleteBookingDraftUseCase
import com.alsavex.myportal.modules.selfservices.domain.usecases.GetBookingDraftUseCase
import com.alsavex.myportal.modules.selfservices.domain.usecases.UpdateBookingByBookingDraftUseCase
import com.welriria.core.classes.Result
import com.welriria.core.data.exception.NotFoundException
import com.welriria.core.domain.statemachine.SundioStateMachine
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.eventbus.EventBus
import com.welriria.core.presentation.Event
import com.tinder.StateMachine
import kotlinx.coroutines.launch

/**
 * Takes the Application because the lazy configuration and data provider objects and the extras,
 * delete and update use cases are all built from it.
 */
class SelfServiceAncillariesViewModel(
    private val application: Application,
    private val bookingNumber: Long,
    private val publicationCode: String
) : ViewModel() {

    /**
     * Inputs to the machine come from three places: UI calls (Reload, ConfirmBookingDraft,
     * CancelBookingDraft, RestoreSuccess), results of launched coroutines, and events relayed from
     * the EventBus. BookingDraftExpired comes both from the EventBus and from a NotFoundException
     * in the delete or confirm call.
     */
    sealed class Action {
        /**
         * extras is null when the extras request failed. The draft is always present because
         * Loaded is only sent after a successful draft load.
         */
        data class Loaded(val bookingDraft: BookingDraft, val extras: List<BookingExtra>?) : Action()
        data class Error(val error: Exception) : Action()
        object Reload : Action()
        data class BookingDraftUpdated(val newBookingDraft: BookingDraft) : Action()
        object BookingDraftExpired : Action()
        /**
         * accepted is passed unchanged to acceptTermsAndConditions on the matching ancillary of
         * the held draft.
         */
        data class BookingDraftAncillaryAcceptTermsAndConditions(
            val ancillaryGroupCode: String,
            val accepted: Boolean
        ) : Action()

        object CancelBookingDraft : Action()
        object BookingDraftCanceled : Action()
        data class BookingDraftCancelError(val error: Exception) : Action()

        object ConfirmBookingDraft : Action()
        object BookingDraftConfirmed : Action()
        data class BookingDraftConfirmError(val error: Exception) : Action()

        /**
         * Carries no data, because the error states already hold the draft, extras and flag to
         * restore.
         */
        object RestoreSuccess : Action()
    }

    /**
     * The busy and error states entered from Success (ConfirmingBookingDraft, DraftConfirmError,
     * DeletingBookingDraft, DraftCancelError) copy its bookingDraft, extras and
     * bookingDraftUpdated. DraftExpired, DraftConfirmed and DraftCanceled keep no draft, so only
     * Reload leads out of them.
     */
    sealed class State {
        object Loading : State()
        /**
         * bookingDraftUpdated starts false on Loaded and becomes true after any
         * BookingDraftUpdated event or terms toggle. Once true it stays true until the next load,
         * because every later transition either copies it or sets it to true.
         */
        data class Success(val bookingDraft: BookingDraft, val extras: List<BookingExtra>?, val bookingDraftUpdated: Boolean) : State()
        data class Error(val error: Event<Exception>) : State()
        /**
         * informUser is true when the expiry arrives while Success is shown. It is false when the
         * expiry arrives during a confirm or delete call, whether from the EventBus or from a
         * NotFoundException.
         */
        data class DraftExpired(val informUser: Boolean) : State()
        data class ConfirmingBookingDraft(val bookingDraft: BookingDraft, val extras: List<BookingExtra>?, val bookingDraftUpdated: Boolean) : State()
        object DraftConfirmed : State()
        data class DraftConfirmError(val error: Event<Exception>, val bookingDraft: BookingDraft, val extras: List<BookingExtra>?, val bookingDraftUpdated: Boolean) : State()
        data class DeletingBookingDraft(val bookingDraft: BookingDraft, val extras: List<BookingExtra>?, val bookingDraftUpdated: Boolean) : State()
        object DraftCanceled : State()
        data class DraftCancelError(val error: Event<Exception>, val bookingDraft: BookingDraft, val extras: List<BookingExtra>?, val bookingDraftUpdated: Boolean) : State()

    }

    /**
     * This and selfServiceDataProvider are lazy, so they are built on first use, which is the
     * GetBookingDraftUseCase call inside loadData.
     */
    private val selfServiceConfigurations by lazy {
        SelfServiceConfigurations(application)
    }

    private val selfServiceDataProvider by lazy {
        SelfServiceDataProvider(application)
    }

    /**
     * Built without side effects, so work is started directly inside the transition handlers
     * instead. This initializer appears before the init block and therefore runs first, so the
     * machine exists when init calls loadData and subscribes.
     */
    private val stateMachine: SundioStateMachine<State, Action, Unit> =
        SundioStateMachine.createWithoutSideEffect {
            initialState(State.Loading)

            // Loading reacts only to the outcome of loadData. EventBus events, Reload and user
            // requests arriving now are dropped.
            state(StateMachine.Matcher.any<State, State.Loading>()) {
                on<Action> { action ->
                    when (action) {
                        is Action.Loaded -> transitionTo(
                            State.Success(action.bookingDraft, action.extras, false)
                        )

                        is Action.Error -> transitionTo(
                            State.Error(Event(action.error))
                        )

                        else -> dontTransition()
                    }
                }
            }

            // Success is the only state that applies a new draft from the EventBus, starts a
            // confirm or delete call, or shows the expiry with informUser set.
            state(StateMachine.Matcher.any<State, State.Success>()) {
                on<Action> { action ->
                    when (action) {
                        is Action.Reload -> {
                            // The current draft and flag are discarded here; a later Loaded builds
                            // a fresh Success with bookingDraftUpdated false.
                            loadData()
                            transitionTo(State.Loading)
                        }

                        is Action.BookingDraftUpdated -> {
                            // Restore the state of the different ancillaries
                            val restoredBookingDraft = updateTermsAndConditionsStates(
                                bookingDraft,
                                action.newBookingDraft
                            )
                            // Example: the old draft has A accepted and B not, and the new draft
                            // has A and B unaccepted plus C. The result has A accepted, B and C as
                            // sent, and the flag set to true.
                            transitionTo(
                                State.Success(restoredBookingDraft, extras, true)
                            )
                        }

                        is Action.BookingDraftExpired -> transitionTo(
                            State.DraftExpired(true)
                        )

                        is Action.BookingDraftAncillaryAcceptTermsAndConditions -> transitionTo(
                            State.Success(bookingDraft.withTermsAccepted(action), extras, true)
                        )


                        is Action.CancelBookingDraft -> {
                            // The delete is launched before the move. DeletingBookingDraft keeps
                            // the current draft, extras and flag so that DraftCancelError, and a
                            // later RestoreSuccess, can bring them back.
                            deleteBookingDraft()
                            transitionTo(
                                State.DeletingBookingDraft(
                                    bookingDraft,
                                    extras,
                                    bookingDraftUpdated
                                )
                            )
                        }

                        is Action.ConfirmBookingDraft -> {
                            // Same order as cancel: saveBookingDraft launches the update call, and
                            // the kept fields let a DraftConfirmError return to this Success.
                            saveBookingDraft()
                            transitionTo(
                                State.ConfirmingBookingDraft(
                                    bookingDraft,
                                    extras,
                                    bookingDraftUpdated
                                )
                            )
                        }

                        else -> dontTransition()
                    }
                }
            }

            // A failed draft load can only be left through Reload. There is no draft here to
            // restore, so RestoreSuccess is ignored.
            state(StateMachine.Matcher.any<State, State.Error>()) {
                on<Action> { action ->
                    when (action) {
                        is Action.Reload -> {
                            loadData()
                            transitionTo(State.Loading)
                        }

                        else -> dontTransition()
                    }
                }
            }

            // Reload here starts a load and moves to Loading, which waits for its Loaded or Error
            // action.
            state<State.DraftExpired>() {
                on<Action> { action ->
                    when (action) {
                        is Action.Reload -> {
                            loadData()
                            transitionTo(State.Loading)
                        }

                        else -> dontTransition()
                    }
                }
            }

            // A terms toggle during the confirm call is applied to the kept draft, and the machine
            // stays in ConfirmingBookingDraft, so a later BookingDraftConfirmed or
            // BookingDraftConfirmError is still handled.
            state<State.ConfirmingBookingDraft>() {
                // BookingDraftUpdated is not handled here, so a new draft pushed during the
                // confirm call is not applied. Reload, Cancel and a second Confirm are also
                // ignored until a result arrives.
                on<Action> { action ->
                    when (action) {
                        is Action.BookingDraftConfirmed -> transitionTo(State.DraftConfirmed)

                        is Action.BookingDraftExpired -> transitionTo(State.DraftExpired(false))

                        is Action.BookingDraftConfirmError -> transitionTo(
                            State.DraftConfirmError(
                                Event(action.error),
                                bookingDraft,
                                extras,
                                bookingDraftUpdated
                            )
                        )

                        is Action.BookingDraftAncillaryAcceptTermsAndConditions -> transitionTo(
                            State.ConfirmingBookingDraft(bookingDraft.withTermsAccepted(action), extras, true)
                        )

                        else -> dontTransition()
                    }
                }
            }

            // As with DraftExpired, Reload here starts a load.
            state<State.DraftConfirmed>() {
                on<Action> { action ->
                    when (action) {
                        is Action.Reload -> {
                            loadData()
                            transitionTo(State.Loading)
                        }

                        else -> dontTransition()
                    }
                }
            }

            // Reached after a confirm failure other than NotFoundException. The user can retry
            // with Reload, or call draftErrorsDismissed to go back to Success, keeping the toggles
            // made before and during the call.
            state<State.DraftConfirmError>() {
                on<Action> { action ->
                    when (action) {
                        is Action.Reload -> {
                            loadData()
                            transitionTo(State.Loading)
                        }

                        is Action.RestoreSuccess -> transitionTo(
                            State.Success(
                                bookingDraft,
                                extras,
                                bookingDraftUpdated
                            )
                        )

                        else -> dontTransition()
                    }
                }
            }

            // Same as confirming. A terms toggle while the delete request runs updates the kept
            // draft, and its later result is still handled.
            state<State.DeletingBookingDraft>() {
                // As in the confirming state, BookingDraftUpdated, Reload and further Cancel or
                // Confirm requests are dropped while the delete runs.
                on<Action> { action ->
                    when (action) {
                        is Action.BookingDraftCanceled -> transitionTo(State.DraftCanceled)

                        is Action.BookingDraftExpired -> transitionTo(State.DraftExpired(false))

                        is Action.BookingDraftCancelError -> transitionTo(
                            State.DraftCancelError(
                                Event(action.error),
                                bookingDraft,
                                extras,
                                bookingDraftUpdated
                            )
                        )

                        is Action.BookingDraftAncillaryAcceptTermsAndConditions -> transitionTo(
                            State.DeletingBookingDraft(bookingDraft.withTermsAccepted(action), extras, true)
                        )

                        else -> dontTransition()
                    }
                }
            }

            // A final state after a successful delete; only Reload leads out of it.
            state<State.DraftCanceled>() {
                on<Action> { action ->
                    when (action) {
                        is Action.Reload -> {
                            loadData()
                            transitionTo(State.Loading)
                        }

                        else -> dontTransition()
                    }
                }
            }

            // Mirrors DraftConfirmError for a failed delete, keeping the draft so that dismissing
            // the error restores Success.
            state<State.DraftCancelError>() {
                on<Action> { action ->
                    when (action) {
                        is Action.Reload -> {
                            loadData()
                            transitionTo(State.Loading)
                        }

                        is Action.RestoreSuccess -> transitionTo(
                            State.Success(
                                bookingDraft,
                                extras,
                                bookingDraftUpdated
                            )
                        )

                        else -> dontTransition()
                    }
                }
            }
        }

    /**
     * Events that arrive while the machine is still in Loading are dropped. So a
     * BookingDraftUpdated published before the first Loaded is not applied.
     */
    init {
        loadData()

        // Each handler only turns its event into the Action of the same name. Whether that changes
        // the state is decided by the current state's handler.
        EventBus.subscribe(
            this,
            BookingDraftUpdated::class,
            viewModelScope
        ) {
            stateMachine.transition(Action.BookingDraftUpdated(it.newBookingDraft))
        }
        EventBus.subscribe(
            this,
            BookingDraftExpired::class,
            viewModelScope
        ) {
            stateMachine.transition(Action.BookingDraftExpired)
        }

        EventBus.subscribe(
            this,
            BookingDraftAncillaryAcceptTermsAndConditions::class,
            viewModelScope
        ) {
            stateMachine.transition(
                Action.BookingDraftAncillaryAcceptTermsAndConditions(
                    it.ancillaryGroupCode,
                    it.accepted
                )
            )
        }
    }

    /**
     * Observers get the machine's own LiveData; this class holds no separate copy of the state.
     */
    val state: LiveData<State> get() = stateMachine.liveData

    override fun onCleared() {
        super.onCleared()

        stateMachine.isEnabled = false

        EventBus.unsubscribe(this)
    }

    /**
     * Acts in every state except Loading, ConfirmingBookingDraft and DeletingBookingDraft, where
     * it is ignored.
     */
    fun reload() {
        stateMachine.transition(Action.Reload)
    }

    fun confirmBookingDraft() {
        stateMachine.transition(Action.ConfirmBookingDraft)
    }

    fun cancelBookingDraft() {
        stateMachine.transition(Action.CancelBookingDraft)
    }

    /**
     * Only DraftConfirmError and DraftCancelError react to RestoreSuccess. In any other state this
     * call does nothing.
     */
    fun draftErrorsDismissed() {
        stateMachine.transition(Action.RestoreSuccess)
    }

    /**
     * The draft and extras requests run one after the other in the same coroutine. The extras
     * request is made even when the draft request has already failed.
     */
    internal fun loadData() {
        viewModelScope.launch {
            val bookingDraftResult = GetBookingDraftUseCase(
                bookingNumber,
                publicationCode,
                selfServiceDataProvider,
                selfServiceConfigurations,
                DefaultDispatcherProvider
            ).execute()

            val extraListResult = BookingExtrasUseCase(
                application,
                bookingNumber,
                dispatchers = DefaultDispatcherProvider
            ).execute()

            // Only the draft result decides the outcome. When it fails, Action.Error carries its
            // exception and the extras result is dropped.
            when (bookingDraftResult) {
                is Result.Success -> {
                    // A failed extras result is passed on as null
                    stateMachine.transition(
                        Action.Loaded(
                            bookingDraftResult.data,
                            (extraListResult as? Result.Success)?.data
                        )
                    )
                }

                is Result.Error -> {
                    stateMachine.transition(Action.Error(bookingDraftResult.exception))
                }
            }
        }
    }

    /**
     * A NotFoundException is treated as an expired draft, so DeletingBookingDraft moves to
     * DraftExpired(false) rather than DraftCancelError. Any other error keeps its exception for
     * the error state.
     */
    internal fun deleteBookingDraft() {
        viewModelScope.launch {
            when (val bookingDraftResult = DeleteBookingDraftUseCase(
                application,
                bookingNumber,
                DefaultDispatcherProvider
            ).execute()) {
                is Result.Success -> {
                    stateMachine.transition(Action.BookingDraftCanceled)
                }

                is Result.Error -> {
                    if (bookingDraftResult.exception is NotFoundException) {
                        stateMachine.transition(Action.BookingDraftExpired)
                    } else {
                        stateMachine.transition(Action.BookingDraftCancelError(bookingDraftResult.exception))
                    }
                }
            }
        }
    }

    /**
     * Mirrors deleteBookingDraft for the confirm call. Success gives BookingDraftConfirmed, a
     * NotFoundException gives BookingDraftExpired, and any other error gives
     * BookingDraftConfirmError.
     */
    internal fun saveBookingDraft() {
        viewModelScope.launch {
            when (val bookingDraftResult = UpdateBookingByBookingDraftUseCase(
                application,
                bookingNumber,
                DefaultDispatcherProvider
            ).execute(60000L)) {
                is Result.Success -> {
                    stateMachine.transition(Action.BookingDraftConfirmed)
                }

                is Result.Error -> {
                    if (bookingDraftResult.exception is NotFoundException) {
                        stateMachine.transition(Action.BookingDraftExpired)
                    } else {
                        stateMachine.transition(Action.BookingDraftConfirmError(bookingDraftResult.exception))
                    }
                }
            }
        }
    }

    /**
     * This draft with the terms of the action's ancillary accepted or not. first throws if no
     * ancillary has the action's group code: the event must name an ancillary of this draft.
     */
    private fun BookingDraft.withTermsAccepted(action: Action.BookingDraftAncillaryAcceptTermsAndConditions): BookingDraft =
        updateAncillary(ancillaries.first { it.groupCode == action.ancillaryGroupCode }.acceptTermsAndConditions(action.accepted))

    /**
     * Carries the accepted terms of the old draft over to the new one, matching ancillaries by
     * groupCode. It only ever sets terms to accepted: nothing is set to unaccepted here, and an
     * ancillary accepted in the old draft but missing from the new one is dropped.
     */
    internal fun updateTermsAndConditionsStates(oldBookingDraft: BookingDraft, newBookingDraft: BookingDraft): BookingDraft {
        // The draft returned by updateAncillary is assigned back on each pass, so the accepted
        // flags build up across iterations.
        var bookingDraft = newBookingDraft.copy()
        oldBookingDraft.ancillaries.filter {
            it.termsAndConditionsAccepted
        }.forEach {
            // The match is looked up in newBookingDraft, not in the accumulating bookingDraft. The
            // ancillary passed on therefore carries the new draft's data with only its terms
            // accepted. If groupCodes repeat, only the first match is used.
            val newAncillary = newBookingDraft.ancillaries.firstOrNull { newAncillary ->
                newAncillary.groupCode == it.groupCode
            }
            // An old accepted ancillary whose groupCode is absent from the new draft is skipped
            // without error, unlike withTermsAccepted, which throws.
            if (newAncillary != null) {
                bookingDraft = bookingDraft.updateAncillary(newAncillary.acceptTermsAndConditions(true))
            }
        }
        return bookingDraft
    }
}
