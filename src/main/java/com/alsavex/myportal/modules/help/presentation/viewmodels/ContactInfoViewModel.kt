/*
 * Loads the contact options for a help screen and publishes them through a small state machine
 * exposed as LiveData. Loading fetches the booking when a number is given, compares its period
 * with today, and builds a list of ContactInfoItem entries, each gated by a HelpConfigurations
 * flag for the publication code. The machine starts in Loading. A non-empty list moves it to
 * Success, and an empty list moves it to Error with UnavailableException. Only Error accepts
 * Reload, which restarts loading and returns to Loading.
 */
package com.alsavex.myportal.modules.help.presentation.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alsavex.myportal.modules.bookings.domain.entities.Accommodation
import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.modules.bookings.domain.usecases.BookingAndAccommodationsUseCase
import com.alsavex.myportal.modules.bookings.domain.usecases.TravelGuidesUseCase
import com.alsavex.myportal.modules.bookings.presentation.BookingAccommodationsDatesManager
import com.alsavex.myportal.modules.help.configurations.HelpConfigurations
import com.alsavex.myportal.modules.help.presentation.entities.ContactInfoItem
import com.welriria.core.classes.Result
import com.welriria.core.data.exception.UnavailableException
import com.welriria.core.domain.statemachine.SundioStateMachine
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.extensions.getOrDefault
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ContactInfoViewModel(
    private val application: Application,
    private val bookingNumber: Long?,
    private val publicationCode: String,
    private val today: Date
) : ViewModel() {

    /**
     * Lazy, so the configuration is first built when an item builder reads a flag during loading.
     */
    private val helpConfigurations by lazy { HelpConfigurations(application) }
    private val stateMachine = SundioStateMachine.createWithoutSideEffect<State, Action, Unit> {
        initialState(State.Loading)
        state<State.Loading> {
            // An empty list counts as a failure, so when every relevant flag is off the screen
            // shows Error rather than an empty Success.
            on<Action.Loaded> { action ->
                if (action.contactInfoItems.isNotEmpty()) transitionTo(State.Success(contactInfoItems = action.contactInfoItems))
                else transitionTo(State.Error(UnavailableException()))
            }
            on<Action.Error> { action ->
                transitionTo(State.Error(action.error))
            }
        }
        // Success declares no actions, so this configuration defines no transition out of it.
        state<State.Success> { }
        state<State.Error> {
            on<Action.Reload> {
                // The load is launched before the transition, but its coroutine is dispatched on
                // Dispatchers.Main rather than run inline, so Loading is already set when its
                // Loaded action arrives.
                loadContactInfoItems()
                transitionTo(State.Loading)
            }
        }
    }

    sealed class State {
        object Loading : State()
        data class Success(val contactInfoItems: List<ContactInfoItem>) : State()
        data class Error(val error: Exception) : State()
    }

    sealed class Action {
        data class Loaded(val contactInfoItems: List<ContactInfoItem>) : Action()
        data class Error(val error: Exception) : Action()
        object Reload : Action()
    }

    /**
     * Loading starts at construction, so observers of state first see Loading and then its
     * outcome.
     */
    init {
        loadContactInfoItems()
    }

    val state: LiveData<State> get() = stateMachine.liveData

    fun reload() {
        stateMachine.transition(Action.Reload)
    }

    internal fun loadContactInfoItems() {
        viewModelScope.launch(Dispatchers.Main) {
            // Without a booking number no use case runs, result stays null, and the phase check
            // below falls to the else branch.
            val result = if (bookingNumber != null) {
                BookingAndAccommodationsUseCase(application, bookingNumber, dispatchers = DefaultDispatcherProvider).execute()
            } else null
            // A non-Success result also yields null booking and accommodations, giving the same
            // contact-center fallback as a missing number.
            val booking = (result as? Result.Success)?.data?.booking
            val accommodations = (result as? Result.Success)?.data?.accommodations
            val contactInfoItems =
                when (booking?.checkPeriodPhase(today)) {
                    -1 -> getContactCenter() // Before departure
                    // booking is non-null here because a null booking would give a null phase and
                    // take the else branch.
                    0 -> getContactDuringHolidays(booking, accommodations) // During Holidays
                    1 -> getCustomerService() // After Return
                    else -> getContactCenter()
                }
            // Loaded is sent on every path; this function never sends Action.Error.
            stateMachine.transition(Action.Loaded(contactInfoItems))
        }
    }

    /**
     * Returns either one contact-center item or none, depending on the flag for publicationCode.
     */
    fun getContactCenter(): List<ContactInfoItem> =
        if (helpConfigurations.getContactContactCenterEnabled(publicationCode)) listOf(ContactInfoItem.ContactCenterItem) else listOf()

    fun getCustomerService(): List<ContactInfoItem> =
        if (helpConfigurations.getContactCustomerServiceEnabled(publicationCode)) listOf(ContactInfoItem.CustomerServiceItem) else listOf()

    /**
     * Travel-guide items come first, in accommodation order, and the contact center comes last.
     * For example, two accommodations with one guide each and both flags on give three items.
     */
    suspend fun getContactDuringHolidays(
        booking: Booking?,
        accommodations: List<Accommodation>?
    ): List<ContactInfoItem> {
        val contactCenterIsEnabled =
            helpConfigurations.getContactContactCenterEnabled(publicationCode)
        val travelGuideIsEnabled =
            helpConfigurations.getContactTravelGuidesEnabled(publicationCode)
        val list = mutableListOf<ContactInfoItem>()
        // Guides need the flag and both booking and accommodations. Without any of these, only the
        // contact center can be added.
        if (travelGuideIsEnabled && booking != null && accommodations != null) {
            val bookingAccommodationsDatesManager =
                BookingAccommodationsDatesManager(booking, accommodations)
            // The manager's ordering decides the order of the guide entries in the final list.
            val accommodationsOrdered =
                bookingAccommodationsDatesManager.getAccommodationsOrdered()
            val travelGuideWithAccoNames = getTravelGuideWithAccoName(
                accommodations = accommodationsOrdered
            )
            list.addAll(travelGuideWithAccoNames.map { item ->
                ContactInfoItem.TravelGuideItem(item)
            })
        }
        if (contactCenterIsEnabled) {
            list.add(ContactInfoItem.ContactCenterItem)
        }
        return list
    }

    private suspend fun getTravelGuideWithAccoName(
        accommodations: List<Accommodation>
    ): List<ContactInfoItem.TravelGuideWithAccoName> {
        // Makes one TravelGuidesUseCase call per accommodation, in sequence. A failed call or null
        // data adds nothing for that accommodation. Each guide is paired with its accommodation
        // name, and getOrDefault covers a missing name.
        return accommodations.map { accommodation ->
            (TravelGuidesUseCase(
                context = application,
                accommodationId = accommodation.accommodationId,
                publicationCode = publicationCode,
                dispatchers = DefaultDispatcherProvider
            ).execute() as? Result.Success)
                ?.data
                .orEmpty()
                .map { ContactInfoItem.TravelGuideWithAccoName(it, accommodation.name.getOrDefault()) }
        }.flatten()
    }

}
