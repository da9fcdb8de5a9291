/*
 * Loads the health and safety screen's settings once, when the ViewModel is created, and publishes
 * them as a single screen state. The loader combines three inputs into one Loaded action: the
 * login flag, whether any booking's travel period covers today, and the configuration read for the
 * publication code. A state machine starts in Loading and maps that action to one of four Success
 * variants, chosen by the doctor flag, then login, then destination. The UI observes the `state`
 * LiveData, which stays Loading until the coroutine finishes.
 */
package com.alsavex.myportal.modules.healthandsafety.presentation.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.modules.bookings.domain.usecases.CurrentAndPastBookingsUseCase
import com.alsavex.myportal.modules.healthandsafety.configurations.HealthAndSafetyConfigurations
import com.alsavex.myportal.modules.login.data.LoginPreferences
import com.welriria.core.classes.Result
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.domain.statemachine.SundioStateMachine
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.utils.DateUtils
import kotlinx.coroutines.launch

/**
 * The constructor parameter publicationCode is the key for every configuration lookup in loadData,
 * so all flags, links and doctor details come from that one publication.
 */
class HealthAndSafetyViewModel(
    private val application: Application,
    private val publicationCode: String,
    private val loginPreferences: LoginPreferences,
    private val catalogConfigurations: CatalogConfigurations,
    private val healthAndSafetyConfigurations: HealthAndSafetyConfigurations,
) : ViewModel() {
    sealed class State {
        object Loading : State()
        /**
         * The FAQ flag, FAQ keyword and link live on the shared parent, so the UI can render them
         * from any Success variant without checking which one it has.
         */
        sealed class Success(
            open val faqEnabled: Boolean,
            open val faqKeyword: String?,
            open val healthAndSafetyLink: String?
        ) : State() {
            data class SuccessNoDoctor(
                override val faqEnabled: Boolean,
                override val faqKeyword: String?,
                override val healthAndSafetyLink: String?
            ) : Success(faqEnabled, faqKeyword, healthAndSafetyLink)

            data class SuccessDoctorNotLoggedIn(
                override val faqEnabled: Boolean,
                override val faqKeyword: String?,
                override val healthAndSafetyLink: String?
            ) : Success(faqEnabled, faqKeyword, healthAndSafetyLink)

            data class SuccessDoctorNotOnDestination(
                override val faqEnabled: Boolean,
                override val faqKeyword: String?,
                override val healthAndSafetyLink: String?
            ) : Success(faqEnabled, faqKeyword, healthAndSafetyLink)

            /**
             * This is the only variant that carries doctor contact details and the disclaimer
             * flag; the other variants drop them even though Loaded always supplies them.
             */
            data class SuccessDoctorOnDestination(
                override val faqEnabled: Boolean,
                override val faqKeyword: String?,
                override val healthAndSafetyLink: String?,
                val doctorValues: DoctorValues,
                val isDisclaimerEnabled: Boolean
            ) : Success(faqEnabled, faqKeyword, healthAndSafetyLink)
        }
    }

    sealed class Action {
        /**
         * Loaded holds raw inputs rather than a chosen screen state, so which Success variant is
         * shown is decided only inside the state machine.
         */
        data class Loaded(
            val isUserLoggedIn: Boolean,
            val onDestination: Boolean,
            val faqEnabled: Boolean,
            val faqKeyword: String?,
            val healthAndSafetyLink: String?,
            val doctorEnabled: Boolean,
            val doctorValues: DoctorValues,
            val isDisclaimerEnabled: Boolean
        ) : Action()
    }

    /**
     * Every field is nullable; only partnerName is passed through getOrDefault when it is built.
     */
    data class DoctorValues(
        val phoneNumber: String?,
        val phoneCode: String?,
        val partnerName: String?,
        val partnerImage: String?
    )

    private val stateMachine = SundioStateMachine.createWithoutSideEffect<State, Action> {
        initialState(State.Loading)

        state<State.Loading> {
            // Loaded is handled only while in Loading, so the mapping below runs for the first
            // Loaded action that arrives.
            on<Action.Loaded> {
                transitionTo(
                    when (it.doctorEnabled) {
                        false -> State.Success.SuccessNoDoctor(
                            faqEnabled = it.faqEnabled,
                            faqKeyword = it.faqKeyword,
                            healthAndSafetyLink = it.healthAndSafetyLink
                        )
                        // The order of checks matters. A logged-out user always gets NotLoggedIn,
                        // whatever the destination value. For example, loggedIn = true with
                        // onDestination = false gives NotOnDestination. Only loggedIn = true with
                        // onDestination = true reaches the doctor details.
                        true -> when {
                            !it.isUserLoggedIn -> State.Success.SuccessDoctorNotLoggedIn(
                                faqEnabled = it.faqEnabled,
                                faqKeyword = it.faqKeyword,
                                healthAndSafetyLink = it.healthAndSafetyLink
                            )
                            !it.onDestination -> State.Success.SuccessDoctorNotOnDestination(
                                faqEnabled = it.faqEnabled,
                                faqKeyword = it.faqKeyword,
                                healthAndSafetyLink = it.healthAndSafetyLink
                            )
                            else -> State.Success.SuccessDoctorOnDestination(
                                isDisclaimerEnabled = it.isDisclaimerEnabled,
                                doctorValues = it.doctorValues,
                                faqEnabled = it.faqEnabled,
                                faqKeyword = it.faqKeyword,
                                healthAndSafetyLink = it.healthAndSafetyLink
                            )
                        }
                    }
                )
            }
        }

        /**
         * No actions are registered for Success, so no transition out of a Success state is
         * defined here.
         */
        state<State.Success> {
        }
    }

    val state: LiveData<State>
        get() = stateMachine.liveData

    init {
        // Runs once per ViewModel instance, and nothing else in the class calls loadData again.
        loadData()
    }

    override fun onCleared() {
        super.onCleared()
        stateMachine.enabled = false
    }

    private fun loadData() {
        viewModelScope.launch {
            val isUserLogged = loginPreferences.getIsUserLogged()
            // Bookings are fetched only for logged-in users. A result that is not Result.Success,
            // or one with null data, falls back to an empty list instead of an error state. An
            // empty list makes someInCurrent false, so a logged-in user whose fetch failed is
            // shown NotOnDestination.
            val allBookings: List<Booking> =
                if (!isUserLogged) listOf() else (CurrentAndPastBookingsUseCase(context = application, dispatchers = DefaultDispatcherProvider).execute()
                    as? Result.Success)?.data?.allBookings ?: listOf()
            val today = DateUtils.today
            // phase 0: the booking's travel period is the current one
            val someInCurrent = allBookings.any { booking ->
                booking.checkPeriodPhase(today) == 0
            }

            val healthAndSafetyLink = catalogConfigurations.getHealthAndSafetyLink(publicationCode)
            val faqKeyword = healthAndSafetyConfigurations.getFaqKeyword(publicationCode)
            val isFaqEnabled = healthAndSafetyConfigurations.getFaqEnabled(publicationCode)
            val isDoctorEnabled = healthAndSafetyConfigurations.getDoctorEnabled(publicationCode)
            val doctorPhone = healthAndSafetyConfigurations.getDoctorPhone(publicationCode)
            val doctorCode = healthAndSafetyConfigurations.getDoctorCode(publicationCode)
            // Only the partner name is defaulted; the phone number, code and image may stay null
            // and are passed on as they are.
            val doctorName = healthAndSafetyConfigurations.getDoctorPartnershipName(publicationCode).getOrDefault()
            val doctorImage = healthAndSafetyConfigurations.getDoctorPartnershipImage(publicationCode)
            val isDisclaimerEnabled = healthAndSafetyConfigurations.getDoctorDisclaimerEnabled(publicationCode)

            // This is the only transition the class sends. Until it runs, observers see Loading.
            stateMachine.transition(
                Action.Loaded(
                    isUserLoggedIn = isUserLogged,
                    onDestination = someInCurrent,
                    faqEnabled = isFaqEnabled,
                    faqKeyword = faqKeyword,
                    healthAndSafetyLink = healthAndSafetyLink,
                    doctorEnabled = isDoctorEnabled,
                    doctorValues = DoctorValues(
                        phoneNumber = doctorPhone,
                        phoneCode = doctorCode,
                        partnerName = doctorName,
                        partnerImage = doctorImage
                    ),
                    isDisclaimerEnabled = isDisclaimerEnabled
                )
            )
        }
    }
}
