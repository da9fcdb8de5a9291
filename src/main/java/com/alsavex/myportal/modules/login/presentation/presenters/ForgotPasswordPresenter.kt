/*
 * Drives a forgot-password screen: loadData reports the contact domains as loaded data,
 * inputChanged toggles the submit button, and forgot validates the email before running the use
 * case in presenterScope. The private forgotStatus records how far the request got, so
 * onAttachView can replay loading, success or error onto a re-attached view. Status changes even
 * while the view is detached, and the view is only drawn when attached.
 */
package com.alsavex.myportal.modules.login.presentation.presenters

import android.content.Context
import androidx.annotation.IntDef
import com.alsavex.myportal.modules.login.domain.exceptions.EmailInvalidException
import com.alsavex.myportal.modules.login.domain.usecases.ForgotPasswordUseCase
import com.alsavex.myportal.modules.login.presentation.views.ForgotPasswordView
import com.welriria.core.classes.Result
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.presentation.base.LoadingMvpPresenter
import com.welriria.core.utils.ContextUtils
import com.welriria.core.validators.EmailValidator
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ForgotPasswordPresenter (
    context: Context,
    private val userCatalog: UserCatalog,
    private val catalogConfigurations: CatalogConfigurations,
    private val dispatchers: DispatcherProvider = DefaultDispatcherProvider
) :
    LoadingMvpPresenter<Map<String, String?>, ForgotPasswordView>(context) {

    companion object {
        private const val FORGOT_DEFAULT = 0
        private const val FORGOT_LOADING = 1
        private const val FORGOT_SUCCESS = 2
        private const val FORGOT_ERROR = 3
    }

    @IntDef(FORGOT_DEFAULT, FORGOT_LOADING, FORGOT_SUCCESS, FORGOT_ERROR)
    @Retention(AnnotationRetention.SOURCE)
    private annotation class ForgotStatus
    /**
     * Default, then loading when a request starts, then success or error. An error drops back to
     * default once it is shown.
     */
    @ForgotStatus
    private var forgotStatus : Int = FORGOT_DEFAULT
    private var errorException: Exception? = null
    private val emailValidator : EmailValidator = EmailValidator()
    /**
     * Starts from the catalog's current domain. Picking a domain here changes only this field; the
     * catalog is updated only when a request starts.
     */
    var selectedContactDomain: String = userCatalog.currentContactDomain
        private set
    private var forgotJob: Job? = null

    @Suppress("MagicNumber")
    override fun loadData() {
        success(catalogConfigurations.allContactDomains)
    }

    fun inputChanged(email: String) {
        if (isViewAttached()) {
            // Editing the email clears any remembered outcome, so a re-attach will not replay an
            // old success or error.
            forgotStatus = FORGOT_DEFAULT
            val allInputsValid = areInputsValid(email)
            view?.enableForgotButton(allInputsValid)
        }
    }

    fun forgot(email: String, contactDomain: String) {
        // Cancels any earlier request so that only the latest one can record a result.
        forgotJob?.cancel()
        // A malformed email fails at once without running the use case. errorException must be set
        // first, because doForgotPasswordError reads it.
        if (!emailValidator.isValid(email)) {
            forgotStatus = FORGOT_ERROR
            errorException = EmailInvalidException()
            doForgotPasswordError()
            return
        }
        forgotStatus = FORGOT_LOADING
        view?.showForgotLoading()
        forgotJob = presenterScope.launch {
            val fpuc = ForgotPasswordUseCase(context, email, userCatalog, dispatchers)
            // The chosen domain is written to the shared catalog only inside the launched request.
            userCatalog.currentContactDomain = contactDomain
            selectedContactDomain = contactDomain
            executeUseCase(fpuc)
        }
    }

    fun onContactDomainSelected(context: Context, contactDomain: String, publicationCode: String) {
        selectedContactDomain = contactDomain
        // Throws if the configuration has no locale for publicationCode.
        val publicationLocale = catalogConfigurations.getLocale(publicationCode)!!
        val newContext = ContextUtils.getContextWithLocale(context, publicationLocale)
        if (isViewAttached()) {
            view?.refreshScreenData(newContext, data)
        }
    }

    private suspend fun executeUseCase(useCase: ForgotPasswordUseCase) {
        // The status is recorded whether or not a view is attached. A detached view receives the
        // result later through onAttachView.
        when (val result = useCase.execute()) {
            is Result.Success -> {
                forgotStatus = FORGOT_SUCCESS
                if (isViewAttached()) {
                    doForgotPasswordSuccess()
                }
            }
            is Result.Error -> {
                forgotStatus = FORGOT_ERROR
                errorException = result.exception
                if (isViewAttached()) {
                    doForgotPasswordError()
                }
            }
        }
    }

    private fun areInputsValid(email:String): Boolean {
        // Only blankness gates the button; the format is checked in forgot.
        return email.isNotBlank()
    }


    private fun doForgotPasswordSuccess() {
        view?.hideForgotLoading()
        view?.forgotPasswordSuccess()
    }

    private fun doForgotPasswordError() {
        view?.hideForgotLoading()
        view?.showForgotError(errorException)
        // Resets after display, so a later re-attach re-enables input instead of showing the error
        // again.
        forgotStatus = FORGOT_DEFAULT
    }

    override fun onAttachView(view: ForgotPasswordView) {
        super.onAttachView(view)
        // Replays the last forgot-password outcome onto a re-attached view, so a result that
        // arrived while the view was detached is still shown.
        if (status == LoadingMvpPresenter.SUCCESS) {
            when (forgotStatus) {
                // Recomputes the button state from the email text the view currently holds.
                FORGOT_DEFAULT -> inputChanged(this.view!!.emailText)

                FORGOT_LOADING -> this.view!!.showForgotLoading()
                FORGOT_SUCCESS -> doForgotPasswordSuccess()
                FORGOT_ERROR -> doForgotPasswordError()
                else -> inputChanged(this.view!!.emailText)
            }
        }
    }
}
