/*
 * Runs a voucher screen as a state machine: it loads the voucher list when created, lets the user
 * open a custom-voucher form, checks the code and email locally, then validates the voucher
 * through a use case. The public methods only send actions to the machine. The two coroutine
 * helpers send Loaded/Error or success/error actions back when their use cases finish. Every form
 * state carries the loaded voucher list, so going back to the list needs no reload. Observers read
 * the current state through the state LiveData.
 */
package com.alsavex.myportal.modules.vouchers.presentation.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alsavex.myportal.modules.vouchers.domain.entities.Voucher
import com.alsavex.myportal.modules.vouchers.domain.usecases.GetVouchersUseCase
import com.alsavex.myportal.modules.vouchers.domain.usecases.ValidateVoucherUseCase
import com.welriria.core.classes.Result
import com.welriria.core.data.DataProviderRequest
import com.welriria.core.domain.statemachine.SundioStateMachine
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase
import com.welriria.core.extensions.exhaustive
import com.welriria.core.presentation.Event
import com.welriria.core.validators.EmailValidator
import com.welriria.core.validators.UUIDValidator
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDate

class AvailableVouchersViewModel(private val application: Application) : ViewModel() {
    sealed class State {
        object Loading : State()
        data class LoadingError(val error: Exception) : State()
        data class AvailableVouchers(val vouchers: List<Voucher>) : State()
        /**
         * Form state. It is entered with empty code and email and a null birth date. A null
         * fieldErrorType means no local check has failed.
         */
        data class EditingCustomVoucher(
            val vouchers: List<Voucher>,
            val voucherCode: String,
            val email: String,
            val birthDate: LocalDate?,
            val fieldErrorType: Event<FieldErrorType>?
        ) : State()

        /**
         * Unlike the editing state, birthDate is non-null here, because it comes from a
         * ValidateCustomVoucher action.
         */
        data class ValidatingCustomVoucher(
            val vouchers: List<Voucher>,
            val voucherCode: String,
            val email: String,
            val birthDate: LocalDate
        ) : State()

        data class ValidateCustomVoucherSuccess(
            val vouchers: List<Voucher>,
            val voucherCode: String,
            val email: String,
            val birthDate: LocalDate,
            val customVoucher: Voucher
        ) : State()

        data class ValidateCustomVoucherError(
            val vouchers: List<Voucher>,
            val voucherCode: String,
            val email: String,
            val birthDate: LocalDate,
            val error: Event<Exception>
        ) : State()
    }

    sealed class Action {
        data class Loaded(val vouchers: List<Voucher>) : Action()
        data class Error(val error: Exception) : Action()
        object Reload : Action()
        object SelectCustomVoucher : Action()
        data class ValidateCustomVoucher(
            val voucherCode: String,
            val email: String,
            val birthDate: LocalDate
        ) : Action()

        data class ValidateCustomVoucherSuccess(val voucher: Voucher) : Action()
        data class ValidateCustomVoucherError(val error: Exception) : Action()
        object ResetToEditingVoucher : Action()
    }

    /**
     * Names the field that failed the local check. The code is checked before the email, so only
     * one error is reported at a time.
     */
    enum class FieldErrorType {
        CODE,
        EMAIL
    }

    /**
     * This is a getter rather than a stored value, so it reads stateMachine when accessed, even
     * though stateMachine is declared below.
     */
    val state: LiveData<State>
        get() = stateMachine.liveData
    private val emailValidator = EmailValidator()
    private val uuidValidator = UUIDValidator()
    /**
     * A transition exists only for the state/action pairs listed here. For example, Reload is
     * handled only from LoadingError, and ValidateCustomVoucherSuccess is handled only from
     * ValidatingCustomVoucher.
     */
    private val stateMachine = SundioStateMachine.createWithoutSideEffect<State, Action> {
        initialState(State.Loading)
        state<State.Loading> {
            on<Action.Loaded> {
                transitionTo(State.AvailableVouchers(it.vouchers))
            }
            on<Action.Error> {
                transitionTo(State.LoadingError(it.error))
            }
        }
        state<State.AvailableVouchers> {
            on<Action.SelectCustomVoucher> {
                // Starts a blank form with no field error, keeping the loaded vouchers for the way
                // back.
                transitionTo(State.EditingCustomVoucher(this.vouchers, "", "", null, null))
            }
        }
        state<State.EditingCustomVoucher> {
            // Selecting the custom voucher again toggles back to the list and discards the typed
            // values.
            on<Action.SelectCustomVoucher> {
                transitionTo(State.AvailableVouchers(this.vouchers))
            }
            on<Action.ValidateCustomVoucher> {
                // Checks the code first. For example, code "abc" with a valid email yields a CODE
                // error and leaves the entered values in place, and the email is never checked.
                if (!uuidValidator.isValid(it.voucherCode)) {
                    transitionTo(
                        State.EditingCustomVoucher(
                            this.vouchers,
                            it.voucherCode,
                            it.email,
                            it.birthDate,
                            Event(FieldErrorType.CODE)
                        )
                    )
                } else if (!emailValidator.isValid(it.email)) {
                    transitionTo(
                        State.EditingCustomVoucher(
                            this.vouchers,
                            it.voucherCode,
                            it.email,
                            it.birthDate,
                            Event(FieldErrorType.EMAIL)
                        )
                    )
                } else {   // Basic validation has passed
                    // Trigger call to validate voucher
                    validateVoucher(it.voucherCode, it.email, it.birthDate)
                    transitionTo(
                        State.ValidatingCustomVoucher(
                            this.vouchers,
                            it.voucherCode,
                            it.email,
                            it.birthDate
                        )
                    )
                }
            }
        }
        state<State.ValidatingCustomVoucher> {
            // Copies the form values from the current state, not from the action, so
            // ResetToEditingVoucher can restore them.
            on<Action.ValidateCustomVoucherSuccess> {
                transitionTo(
                    State.ValidateCustomVoucherSuccess(
                        this.vouchers,
                        this.voucherCode,
                        this.email,
                        this.birthDate,
                        it.voucher
                    )
                )
            }
            on<Action.ValidateCustomVoucherError> {
                transitionTo(
                    State.ValidateCustomVoucherError(
                        this.vouchers,
                        this.voucherCode,
                        this.email,
                        this.birthDate,
                        Event(it.error)
                    )
                )
            }
        }
        state<State.ValidateCustomVoucherSuccess> {
            // Both result states return to the form with the previous inputs and a null field
            // error, so the user can edit and resubmit.
            on<Action.ResetToEditingVoucher> {
                transitionTo(
                    State.EditingCustomVoucher(
                        this.vouchers,
                        this.voucherCode,
                        this.email,
                        this.birthDate,
                        null
                    )
                )
            }
        }
        state<State.ValidateCustomVoucherError> {
            on<Action.ResetToEditingVoucher> {
                transitionTo(
                    State.EditingCustomVoucher(
                        this.vouchers,
                        this.voucherCode,
                        this.email,
                        this.birthDate,
                        null
                    )
                )
            }
        }
        state<State.LoadingError> {
            on<Action.Reload> {
                // The load's Loaded/Error result is handled only from Loading, which this
                // transition enters.
                loadData()
                transitionTo(State.Loading)
            }
        }
    }

    /**
     * Placed after the stateMachine initializer, so the machine exists before loadData's coroutine
     * can send it an action.
     */
    init {
        loadData()
    }

    /**
     * Runs in viewModelScope and turns the use case Result into Loaded or Error for the machine. A
     * fresh use case is built on every call with the API_ONLY policy.
     */
    private fun loadData() {
        viewModelScope.launch {
            val uc: UseCase<List<Voucher>> =
                GetVouchersUseCase(application, DataProviderRequest.Policy.API_ONLY, DefaultDispatcherProvider)
            when (val result = uc.execute()) {
                is Result.Success -> {
                    stateMachine.transition(Action.Loaded(result.data))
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

    fun selectCustomVoucher() {
        stateMachine.transition(Action.SelectCustomVoucher)
    }

    /**
     * Has an effect only while editing. The action carries the raw inputs, and the local checks on
     * them run inside the machine.
     */
    fun validateCustomVoucher(voucherCode: String, email: String, birthDate: LocalDate) {
        stateMachine.transition(Action.ValidateCustomVoucher(voucherCode, email, birthDate))
    }

    /**
     * Meant for after a validation result has been shown. Only the two result states declare a
     * transition for it.
     */
    fun resetToEditing() {
        stateMachine.transition(Action.ResetToEditingVoucher)
    }

    /**
     * Called only from the editing transition once both local checks pass. Success or failure is
     * sent back as an action, which moves ValidatingCustomVoucher to the matching result state.
     */
    private fun validateVoucher(voucherCode: String, email: String, birthDate: LocalDate) {
        viewModelScope.launch {
            val uc: UseCase<Voucher> = ValidateVoucherUseCase(
                application,
                voucherCode,
                email,
                birthDate,
                DefaultDispatcherProvider
            )
            when (val result = uc.execute()) {
                is Result.Success -> {
                    stateMachine.transition(Action.ValidateCustomVoucherSuccess(result.data))
                }
                is Result.Error -> {
                    stateMachine.transition(Action.ValidateCustomVoucherError(result.exception))
                }
            }.exhaustive
        }
    }
}
