/*
 * Runs the payment flow for one booking: choosing a payment method and amount, fetching the
 * payment page parameters, and submitting the payment. Every change goes through a state machine
 * as an Action, and the resulting State is exposed as LiveData. The public methods only turn UI
 * events into Actions. The internal load and submit methods run use cases in viewModelScope and
 * report each outcome back as another Action. The state machine function is given this view model,
 * so it can call those internal methods. Each later State copies the provider, method list and
 * earlier selections, so later steps keep what was chosen before.
 */
package com.welriria.payments.payments.presentation.viewmodels

import android.app.Application
import android.net.Uri
import android.webkit.URLUtil
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welriria.core.classes.Result
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.domain.statemachine.SundioStateMachine
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase
import com.welriria.core.presentation.Event
import com.welriria.payments.configurations.PaymentsConfigurations
import com.welriria.payments.payments.data.PaymentsDataProvider
import com.welriria.payments.payments.domain.entities.InitiatePaymentRequest
import com.welriria.payments.payments.domain.entities.InitiatePaymentResponse
import com.welriria.payments.payments.domain.entities.PaymentAmount
import com.welriria.payments.payments.domain.entities.PaymentMethod
import com.welriria.payments.payments.domain.entities.PaymentProvider
import com.welriria.payments.payments.domain.entities.PaymentUrlParams
import com.welriria.payments.payments.domain.entities.PaymentUrlParamsRequest
import com.welriria.payments.payments.domain.entities.ResultCode
import com.welriria.payments.payments.domain.usecases.GetPaymentMethodsUseCase
import com.welriria.payments.payments.domain.usecases.GetPaymentUrlParamsUseCase
import com.welriria.payments.payments.domain.usecases.InitiatePaymentUseCase
import kotlinx.coroutines.launch

/**
 * The publication code and booking number identify the booking; every use case request built here
 * is keyed by them.
 */
class PaymentMethodsViewModel(
    application: Application,
    internal val publicationCode: String,
    private val bookingNumber: Long
) : ViewModel() {

    /**
     * These helpers are built from the Application passed in, not kept as a reference to it, so
     * the view model holds no Activity context.
     */
    private val paymentsDataProvider: PaymentsDataProvider = PaymentsDataProvider(application)
    internal val paymentsConfigurations: PaymentsConfigurations = PaymentsConfigurations(application)
    private val catalogConfigurations: CatalogConfigurations = CatalogConfigurations(application)

    /**
     * These five redirect targets are sent only by loadPaymentParameters, as the exception,
     * decline, catalog, cancel and accept URLs of the parameters request.
     */
    private val ACCEPT_URL = Uri.parse("https://www.travel-shop.example/?payment=ok")
    private val CANCEL_URL = Uri.parse("https://www.travel-shop.example/?payment=canceled")
    private val CATALOG_URL = Uri.parse("https://www.travel-shop.example/?payment=catalog")
    private val DECLINE_URL = Uri.parse("https://www.travel-shop.example/?payment=declined")
    private val EXCEPTION_URL = Uri.parse("https://www.travel-shop.example/?payment=exception")

    /**
     * Property initializers run in declaration order before the init block, so the state machine
     * already exists when init calls loadPaymentMethods. Moving init above this property would
     * make that first transition touch an uninitialized field.
     */
    private val stateMachine = SundioStateMachine.createWithoutSideEffect<State, Action>(
        stateMachineFunction = PaymentMethodsViewModelStateMachine(application, this)
    )

    /**
     * The selection states carry the earlier data forward field by field, so a step back or an
     * error does not need a reload.
     */
    sealed class State {
        object Loading: State()
        // An optional exception on a state that still shows content lets an error be reported
        // without leaving the list of methods.
        data class PaymentMethods(
            val paymentProvider: PaymentProvider,
            val availablePaymentMethods: List<PaymentMethod>,
            val exception: Event<Exception>? = null
        ): State()
        data class PaymentAmounts(
            val paymentProvider: PaymentProvider,
            val availablePaymentMethods: List<PaymentMethod>,
            val selectedPaymentMethod: PaymentMethod,
            val selectedPaymentAmount: PaymentAmount,
            val exception: Event<Exception>? = null
        ): State()
        // Unlike PaymentAmounts, the exception here is required: this state exists only to report
        // a failed parameter load.
        data class LoadingPayment(
            val paymentProvider: PaymentProvider,
            val availablePaymentMethods: List<PaymentMethod>,
            val selectedPaymentMethod: PaymentMethod,
            val selectedPaymentAmount: PaymentAmount
        ): State()
        data class LoadingPaymentError(
            val paymentProvider: PaymentProvider,
            val availablePaymentMethods: List<PaymentMethod>,
            val selectedPaymentMethod: PaymentMethod,
            val selectedPaymentAmount: PaymentAmount,
            val exception: Event<Exception>
        ): State()
        // The parameters may still be null when this state is first entered, before
        // PaymentParametersLoaded arrives.
        data class Payment(
            val paymentProvider: PaymentProvider,
            val availablePaymentMethods: List<PaymentMethod>,
            val selectedPaymentMethod: PaymentMethod,
            val selectedPaymentAmount: PaymentAmount,
            val paymentParams: PaymentUrlParams? = null,
            val exception: Event<Exception>? = null
        ): State()
        data class SubmittingPayment(
            val paymentProvider: PaymentProvider,
            val availablePaymentMethods: List<PaymentMethod>,
            val selectedPaymentMethod: PaymentMethod,
            val selectedPaymentAmount: PaymentAmount,
            val paymentParams: PaymentUrlParams?
        ): State()
        // Carries the final response, so the UI can read the result code of a finished payment.
        data class PaymentFinished(
            val paymentProvider: PaymentProvider,
            val availablePaymentMethods: List<PaymentMethod>,
            val selectedPaymentMethod: PaymentMethod,
            val selectedPaymentAmount: PaymentAmount,
            val paymentParams: PaymentUrlParams?,
            val paymentResult: InitiatePaymentResponse
        ): State()
        // Holds the same data as PaymentFinished, but is used for responses that need further
        // shopper action before the payment can finish.
        data class PaymentSecurityChallenge(
            val paymentProvider: PaymentProvider,
            val availablePaymentMethods: List<PaymentMethod>,
            val selectedPaymentMethod: PaymentMethod,
            val selectedPaymentAmount: PaymentAmount,
            val paymentParams: PaymentUrlParams?,
            val paymentResult: InitiatePaymentResponse
        ): State()
        // Keeps only the exception, so leaving this state means loading everything again through
        // Reload.
        data class Error(val error: Exception): State()
    }

    sealed class Action {
        /**
         * Sent with the provider and the list returned by GetPaymentMethodsUseCase.
         */
        data class Loaded(val paymentProvider: PaymentProvider, val paymentMethods: List<PaymentMethod>): Action()
        data class Error(val error: Exception): Action()
        object Reload: Action()
        data class SelectPaymentAmount(val paymentAmount: PaymentAmount): Action()
        data class SelectPaymentMethod(val paymentMethod: PaymentMethod): Action()
        object DeselectPaymentMethod : Action()
        object StartPayment : Action()
        data class PaymentParametersLoaded(val paymentParams: PaymentUrlParams): Action()
        /**
         * The payment data string passed to pay is carried here unchanged.
         */
        data class SubmitPayment(val paymentObject: String): Action()
        data class FinishPayment(val paymentResult: InitiatePaymentResponse): Action()
        data class SecurityChallengeRequired(val paymentResult: InitiatePaymentResponse): Action()
    }

    /**
     * Each read asks the state machine for its LiveData, so observers always see the machine's
     * current stream.
     */
    val state: LiveData<State>
        get() = stateMachine.getLiveData()

    init {
        // Starts the first load as soon as the view model is built; no UI call is needed to fill
        // the initial state.
        loadPaymentMethods()
    }

    fun reload() {
        stateMachine.transition(Action.Reload)
    }

    fun selectPaymentAmount(paymentAmount: PaymentAmount) {
        stateMachine.transition(Action.SelectPaymentAmount(paymentAmount))
    }

    fun selectPaymentMethod(paymentMethod: PaymentMethod) {
        stateMachine.transition(Action.SelectPaymentMethod(paymentMethod))
    }

    fun deselectPaymentMethod() {
        stateMachine.transition(Action.DeselectPaymentMethod)
    }

    fun startPayment() {
        stateMachine.transition(Action.StartPayment)
    }

    /**
     * Only records a SubmitPayment Action; the network call happens in submitPayment.
     */
    fun pay(paymentData: String) {
        stateMachine.transition(Action.SubmitPayment(paymentData))
    }

    /**
     * Returns the launched Job, which is cancelled with viewModelScope when the view model is
     * cleared.
     */
    internal fun loadPaymentMethods() = viewModelScope.launch {
        val result = GetPaymentMethodsUseCase(
            paymentsDataProvider,
            publicationCode,
            bookingNumber,
            paymentsConfigurations,
            DefaultDispatcherProvider
        ).execute()

        // A success becomes Loaded and a failure becomes Error; any other Result is ignored and
        // leaves the state as it is.
        when (result) {
            is Result.Success -> {
                stateMachine.transition(Action.Loaded(result.data.paymentProvider, result.data.paymentMethods))
            }
            is Result.Error -> {
                stateMachine.transition(Action.Error(result.exception))
            }
            else -> {}
        }
    }

    /**
     * The parameters request is positional, so swapping two of the URL strings would send a
     * redirect target in the wrong slot.
     */
    internal fun loadPaymentParameters(paymentMethod: PaymentMethod, paymentAmount: PaymentAmount) = viewModelScope.launch {
        val request = PaymentUrlParamsRequest(
            publicationCode,
            bookingNumber,
            "",
            EXCEPTION_URL.toString(),
            DECLINE_URL.toString(),
            CATALOG_URL.toString(),
            CANCEL_URL.toString(),
            ACCEPT_URL.toString(),
            "",
            "",
            paymentMethod.paymentMethodBrand,
            paymentAmount
        )

        val result = GetPaymentUrlParamsUseCase(
            request,
            paymentsDataProvider,
            DefaultDispatcherProvider
        ).execute()

        // Loaded parameters become PaymentParametersLoaded and a failure becomes Action.Error; any
        // other Result causes no transition.
        when (result) {
            is Result.Success -> {
                stateMachine.transition(Action.PaymentParametersLoaded(result.data))
            }
            is Result.Error -> {
                stateMachine.transition(Action.Error(result.exception))
            }
            else -> {}
        }
    }

    /**
     * The brand comes from the chosen method, and the home URL is built by getHomeUrl at call
     * time.
     */
    internal fun submitPayment(paymentMethod: PaymentMethod, paymentAmount: PaymentAmount, paymentData: String) = viewModelScope.launch {
        val result = InitiatePaymentUseCase(
            publicationCode,
            InitiatePaymentRequest(bookingNumber, getHomeUrl(), paymentMethod.paymentMethodBrand, paymentData, paymentAmount),
            paymentsDataProvider,
            DefaultDispatcherProvider
        ).execute()

        when (result) {
            is Result.Success -> {
                // The result code picks the next step. The seven codes listed first end the
                // attempt and become FinishPayment. The three shopper codes (identify, challenge,
                // redirect) become SecurityChallengeRequired, which needs more shopper
                // interaction.
                when (result.data.resultCode) {
                    ResultCode.AUTHORISED,
                    ResultCode.CANCELLED,
                    ResultCode.ERROR,
                    ResultCode.REFUSED,
                    ResultCode.PENDING,
                    ResultCode.RECEIVED,
                    ResultCode.UNKNOWN    -> {
                        stateMachine.transition(Action.FinishPayment(result.data))
                    }

                    ResultCode.IDENTIFY_SHOPPER,
                    ResultCode.CHALLENGE_SHOPPER,
                    ResultCode.REDIRECT_SHOPPER -> {
                        stateMachine.transition(Action.SecurityChallengeRequired(result.data))
                    }
                }
            }

            is Result.Error -> {
                // A failed call, as opposed to a refused payment, leaves through the same Error
                // Action as the loading failures.
                stateMachine.transition(Action.Error(result.exception))
            }
            else -> {}
        }
    }

    private fun getHomeUrl(): String {
        val siteHost = catalogConfigurations.getSiteHost(publicationCode)!!
        return if (URLUtil.isHttpUrl(siteHost) || URLUtil.isHttpsUrl(siteHost)) {
            siteHost
        } else {
            "https://$siteHost"
        }
    }
}
