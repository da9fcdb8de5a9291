/*
 * Drives a screen for changing the options of one ancillary group on a booking draft, using a
 * state machine whose current state is exposed as LiveData. Loading fetches the draft and picks
 * the ancillary whose groupCode matches ancillaryGroupCode. A selection is either sent at once or
 * first held in a terms-and-conditions state, depending on the constructor flag. Updates run as
 * use cases in viewModelScope coroutines and report back by feeding an Action into the same
 * machine, so every state change goes through stateMachine.transition. States that may need to
 * undo a change carry ancillaryToRollback, the ancillary as it was before the selection.
 */
package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alsavex.myportal.events.BookingDraftAncillaryAcceptTermsAndConditions
import com.alsavex.myportal.modules.selfservices.configurations.SelfServiceConfigurations
import com.alsavex.myportal.modules.selfservices.data.SelfServiceDataProvider
import com.alsavex.myportal.modules.selfservices.domain.entities.Ancillary
import com.alsavex.myportal.modules.selfservices.domain.entities.AncillaryPerBookingOption
import com.alsavex.myportal.modules.selfservices.domain.entities.AncillaryPerParticipantOption
import com.alsavex.myportal.modules.selfservices.domain.entities.Participant
import com.alsavex.myportal.modules.selfservices.domain.exceptions.BookingDraftExpiredException
import com.alsavex.myportal.modules.selfservices.domain.usecases.GetBookingDraftUseCase
import com.alsavex.myportal.modules.selfservices.domain.usecases.UpdateAncillaryBookingOptionUseCase
import com.alsavex.myportal.modules.selfservices.domain.usecases.UpdateAncillaryParticipantOptionUseCase
import com.welriria.core.classes.Result
import com.welriria.core.data.exception.NotFoundException
import com.welriria.core.domain.statemachine.SundioStateMachine
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.eventbus.EventBus
import com.welriria.core.presentation.Event
import kotlinx.coroutines.launch

/**
 * bookingNumber and publicationCode are passed to every use case, while ancillaryGroupCode selects
 * which of the draft's ancillaries this instance works on.
 */
internal class SelfServiceAncillaryOptionsViewModel(
    private val application: Application,
    private val bookingNumber: Long,
    internal val publicationCode: String,
    internal val ancillaryGroupCode: String,
    internal val termsAndConditionsAcceptedInitialValue: Boolean
) : ViewModel() {

    /**
     * Created on first use and then shared by the load use case and both update use cases,
     * together with selfServiceDataProvider below.
     */
    internal val selfServiceConfigurations by lazy { SelfServiceConfigurations(application) }
    internal val selfServiceDataProvider by lazy { SelfServiceDataProvider(application) }

    /**
     * Getter only, with no backing field; it returns the machine's LiveData on every read.
     */
    val state: LiveData<State>
        get() = stateMachine.liveData

    /**
     * Handlers receive the incoming action as it and read the current state's fields directly, as
     * bookingDraftId is read inside state<State.Success>.
     */
    internal val stateMachine = SundioStateMachine.createWithoutSideEffect<State, Action, Unit> {
        initialState(State.Loading)

        state<State.Loading> {
            on<Action.Loaded> {
                // A fresh load lands in Success with Event(false), the same value used after a
                // rollback, while Event(true) is kept for a saved update.
                transitionTo(State.Success(it.bookingDraftId, it.participants, it.ancillary, Event(false)))
            }
            on<Action.Error> {
                transitionTo(State.Error(Event(it.error)))
            }
        }
        state<State.Success> {
            // Without accepted terms and conditions the user has to confirm before the option is changed
            on<Action.SelectBookingOption> {
                // The flag is fixed at construction. When true, the update coroutine is launched
                // before the transition and its result is later handled by UpdatingSelectedOption;
                // the current ancillary serves as both rollback target and shown value, and
                // oldOption is null.
                if (termsAndConditionsAcceptedInitialValue) {
                    updateSelectedBookingOption(bookingDraftId, it.newOption, null)
                    transitionTo(State.UpdatingSelectedOption(bookingDraftId, participants, ancillary, ancillary))
                } else {
                    // Nothing is sent yet: the chosen option is held in this state, with oldOption
                    // null, until the user confirms or rejects.
                    transitionTo(
                        State.AcceptTermsAndConditionsBeforeUpdateSelectedOptionBooking(
                            bookingDraftId, participants, ancillary, ancillary, it.newOption, null
                        )
                    )
                }
            }
            on<Action.SelectParticipantOption> {
                // Same split as for booking options, but the participant is carried along so the
                // confirmation state can pass it to the participant update.
                if (termsAndConditionsAcceptedInitialValue) {
                    updateSelectedParticipantOption(bookingDraftId, it.participant, it.newOption, null)
                    transitionTo(State.UpdatingSelectedOption(bookingDraftId, participants, ancillary, ancillary))
                } else {
                    transitionTo(
                        State.AcceptTermsAndConditionsBeforeUpdateSelectedOptionParticipant(
                            bookingDraftId, participants, ancillary, ancillary, it.newOption, null, it.participant
                        )
                    )
                }
            }
        }
        state<State.UpdatingSelectedOption> {
            on<Action.BookingDraftUpdated> {
                // The participants and ancillary returned by the update replace the old ones, and
                // Event(true) marks that a change was saved.
                transitionTo(State.Success(it.bookingDraftId, it.participants, it.ancillary, Event(true)))
            }
            on<Action.BookingDraftUpdateError> {
                // Keeps the pre-selection ancillary so that RollbackError can restore it.
                transitionTo(
                    State.UpdateSelectedOptionError(
                        bookingDraftId, participants, ancillaryToRollback, ancillary, Event(it.error)
                    )
                )
            }
            on<Action.BookingDraftExpired> {
                // An expired draft is told apart from other failures by the
                // BookingDraftExpiredException check in the update methods.
                transitionTo(State.DraftExpired)
            }
        }
        state<State.AcceptTermsAndConditionsBeforeUpdateSelectedOptionBooking> {
            on<Action.ConfirmSelectOption> {
                // Reached through termsAndConditionsAcceptedConfirmChange, which publishes the
                // acceptance event before this action arrives. ancillaryToRollback is carried
                // forward unchanged, so a later failure still restores the ancillary from before
                // the selection.
                updateSelectedBookingOption(bookingDraftId, newOption, oldOption)
                transitionTo(State.UpdatingSelectedOption(bookingDraftId, participants, ancillaryToRollback, ancillary))
            }
            on<Action.RollbackSelectOption> {
                // Rejection sends nothing and returns to Success showing the stored pre-selection
                // ancillary.
                transitionTo(State.Success(bookingDraftId, participants, ancillaryToRollback, Event(false)))
            }
        }
        state<State.AcceptTermsAndConditionsBeforeUpdateSelectedOptionParticipant> {
            on<Action.ConfirmSelectOption> {
                updateSelectedParticipantOption(bookingDraftId, participant, newOption, oldOption)
                transitionTo(State.UpdatingSelectedOption(bookingDraftId, participants, ancillaryToRollback, ancillary))
            }
            on<Action.RollbackSelectOption> {
                transitionTo(State.Success(bookingDraftId, participants, ancillaryToRollback, Event(false)))
            }
        }
        state<State.Error> {
            on<Action.Reload> {
                // The fetch is only started here. Its outcome arrives later as Loaded or Error,
                // and only the Loading state handles those, hence the transition right after.
                loadData()
                transitionTo(State.Loading)
            }
        }
        state<State.UpdateSelectedOptionError> {
            on<Action.RollbackError> {
                // Dismissing the error shows the ancillary as it was before the failed change.
                transitionTo(State.Success(bookingDraftId, participants, ancillaryToRollback, Event(false)))
            }
        }
        // Declares no handlers, so none of the shown actions lead out of this state.
        state<State.DraftExpired> {
        }
    }

    /**
     * Placed after the stateMachine initializer; Kotlin runs initializers in declaration order, so
     * the transitions made by loadData find the machine already built.
     */
    init {
        loadData()
    }

    fun reload() {
        stateMachine.transition(Action.Reload)
    }

    fun dismissUpdateError() {
        stateMachine.transition(Action.RollbackError)
    }

    /**
     * Publishes the acceptance first, so it goes out before the confirmed update is launched.
     */
    fun termsAndConditionsAcceptedConfirmChange() {
        sendEventTermsAndConditionsAccepted(true)
        stateMachine.transition(Action.ConfirmSelectOption)
    }

    fun termsAndConditionsRejectedAbortChange() {
        stateMachine.transition(Action.RollbackSelectOption)
    }

    fun selectBookingOption(newOption: AncillaryPerBookingOption) {
        stateMachine.transition(Action.SelectBookingOption(newOption))
    }

    fun selectParticipantOption(participant: Participant, newOption: AncillaryPerParticipantOption) {
        stateMachine.transition(Action.SelectParticipantOption(participant, newOption))
    }

    /**
     * Publishes the checkbox value on the event bus whether it is checked or unchecked.
     */
    fun checkTermsAndConditions(checked: Boolean) {
        sendEventTermsAndConditionsAccepted(checked)
        stateMachine.transition(Action.CheckTermsAndConditions(checked))
    }

    override fun onCleared() {
        super.onCleared()
        // Disables the state machine once the ViewModel is cleared. The framework cancels
        // viewModelScope, which runs every use case here, at the same point.
        stateMachine.enabled = false
    }

    internal fun loadData() {
        viewModelScope.launch {
            val result = GetBookingDraftUseCase(
                bookingNumber, publicationCode, selfServiceDataProvider, selfServiceConfigurations, DefaultDispatcherProvider
            ).execute()

            when (result) {
                is Result.Success -> {
                    val bookingDraft = result.data
                    // If the draft has no ancillary with this group code, NotFoundException is
                    // reported. For example, a successful load whose ancillaries lack the group
                    // gives Action.Error and then State.Error, from which reload starts over.
                    val ancillary = result.data.ancillaries.find { it.groupCode == ancillaryGroupCode }
                    if (ancillary != null) {
                        stateMachine.transition(Action.Loaded(bookingDraftId = bookingDraft.bookingDraftId, participants = bookingDraft.participants, ancillary = ancillary))
                    } else {
                        stateMachine.transition(Action.Error(NotFoundException()))
                    }
                }
                is Result.Error -> stateMachine.transition(Action.Error(result.exception))
            }
        }
    }

    /**
     * Runs the booking-level update and turns its Result into one Action. Success gives
     * BookingDraftUpdated, BookingDraftExpiredException gives BookingDraftExpired, and any other
     * error gives BookingDraftUpdateError. oldOption is passed to the use case as given.
     */
    internal fun updateSelectedBookingOption(bookingDraftId: String, newOption: AncillaryPerBookingOption, oldOption: AncillaryPerBookingOption?) {
        viewModelScope.launch {
            val action = when (
                val result =
                    UpdateAncillaryBookingOptionUseCase(
                        bookingNumber, publicationCode, bookingDraftId, newOption, oldOption,
                        selfServiceDataProvider, selfServiceConfigurations, DefaultDispatcherProvider
                    ).execute()
            ) {
                is Result.Success -> {
                    // The updated draft's ancillary with the same group code is marked with
                    // acceptTermsAndConditions(true) before it reaches the state.
                    Action.BookingDraftUpdated(bookingDraftId = bookingDraftId, participants = result.data.participants, ancillary = result.data.ancillaries.find { ancillary -> ancillary.groupCode == ancillaryGroupCode }!!.acceptTermsAndConditions(true))
                }
                is Result.Error -> {
                    when (result.exception) {
                        is BookingDraftExpiredException -> Action.BookingDraftExpired
                        else -> Action.BookingDraftUpdateError(result.exception)
                    }
                }
            }
            // One transition call after the when handles all three outcomes, so the state change
            // happens in a single place.
            stateMachine.transition(action)
        }
    }

    /**
     * Same flow as updateSelectedBookingOption, with the participant passed to the
     * participant-level use case.
     */
    internal fun updateSelectedParticipantOption(bookingDraftId: String, participant: Participant, newOption: AncillaryPerParticipantOption, oldOption: AncillaryPerParticipantOption?) {
        viewModelScope.launch {
            val action = when (
                val result =
                    UpdateAncillaryParticipantOptionUseCase(
                        bookingNumber, publicationCode, bookingDraftId, participant, newOption, oldOption,
                        selfServiceDataProvider, selfServiceConfigurations, DefaultDispatcherProvider
                    ).execute()
            ) {
                is Result.Success -> {
                    Action.BookingDraftUpdated(bookingDraftId = bookingDraftId, participants = result.data.participants, ancillary = result.data.ancillaries.find { ancillary -> ancillary.groupCode == ancillaryGroupCode }!!.acceptTermsAndConditions(true))
                }
                is Result.Error -> {
                    when (result.exception) {
                        is BookingDraftExpiredException -> Action.BookingDraftExpired
                        else -> Action.BookingDraftUpdateError(result.exception)
                    }
                }
            }
            stateMachine.transition(action)
        }
    }

    /**
     * Publishes the flag tagged with ancillaryGroupCode.
     */
    private fun sendEventTermsAndConditionsAccepted(isAccepted: Boolean) {
        EventBus.publish(BookingDraftAncillaryAcceptTermsAndConditions(ancillaryGroupCode, isAccepted))
    }

    /**
     * Inputs to the state machine. Some come from the public methods; the rest come from
     * coroutines reporting load or update results.
     */
    sealed class Action {
        data class Loaded(val bookingDraftId: String, val participants: List<Participant>, val ancillary: Ancillary) : Action()
        data class BookingDraftUpdated(val bookingDraftId: String, val participants: List<Participant>, val ancillary: Ancillary) : Action()
        object BookingDraftExpired : Action()
        data class BookingDraftUpdateError(val error: Exception) : Action()
        data class Error(val error: Exception) : Action()
        data class SelectBookingOption(val newOption: AncillaryPerBookingOption) : Action()
        data class SelectParticipantOption(val participant: Participant, val newOption: AncillaryPerParticipantOption) : Action()
        object Reload : Action()
        object RollbackError : Action()
        object ConfirmSelectOption : Action()
        object RollbackSelectOption : Action()

        data class CheckTermsAndConditions(val checked: Boolean) : Action()
    }

    /**
     * Every state except Loading, Error and DraftExpired carries the draft id and participants, so
     * later actions can reach the draft without reloading.
     */
    sealed class State {
        object Loading : State()
        data class Success(
            val bookingDraftId: String,
            val participants: List<Participant>,
            val ancillary: Ancillary,
            val bookingDraftUpdated: Event<Boolean>
        ) : State()

        /**
         * ancillaryToRollback is the value restored on failure, and ancillary is the one on screen
         * while the update runs.
         */
        data class UpdatingSelectedOption(
            val bookingDraftId: String,
            val participants: List<Participant>,
            val ancillaryToRollback: Ancillary,
            val ancillary: Ancillary
        ) : State()

        data class UpdateSelectedOptionError(
            val bookingDraftId: String,
            val participants: List<Participant>,
            val ancillaryToRollback: Ancillary,
            val ancillary: Ancillary,
            val error: Event<Exception>
        ) : State()

        data class AcceptTermsAndConditionsBeforeUpdateSelectedOptionBooking(
            val bookingDraftId: String,
            val participants: List<Participant>,
            val ancillaryToRollback: Ancillary,
            val ancillary: Ancillary,
            val newOption: AncillaryPerBookingOption,
            val oldOption: AncillaryPerBookingOption?
        ) : State()

        data class AcceptTermsAndConditionsBeforeUpdateSelectedOptionParticipant(
            val bookingDraftId: String,
            val participants: List<Participant>,
            val ancillaryToRollback: Ancillary,
            val ancillary: Ancillary,
            val newOption: AncillaryPerParticipantOption,
            val oldOption: AncillaryPerParticipantOption?,
            val participant: Participant
        ) : State()

        /**
         * Comes only from a failed load; update failures use UpdateSelectedOptionError instead.
         */
        data class Error(val error: Event<Exception>) : State()
        object DraftExpired : State()
    }
}
