/*
 * Presents a sign-up form: loadData hands every contact domain to the base presenter, the button
 * is enabled while email and password are non-blank, and signUp checks the email locally before
 * launching a sign-up use case on presenterScope. The chosen contact domain is written to the user
 * catalog just before the request. A private status enum records each outcome so onAttachView can
 * replay it, but only when the base presenter's status is SUCCESS. Selecting a domain refreshes
 * the screen with a context localized for the given publication code.
 */
package com.alsavex.myportal.modules.login.presentation.presenters

import android.content.Context

import com.alsavex.myportal.modules.login.domain.exceptions.EmailInvalidException
import com.alsavex.myportal.modules.login.domain.usecases.SignUpUseCase
import com.alsavex.myportal.modules.login.presentation.views.SignUpView
import com.welriria.core.classes.Result
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.presentation.base.LoadingMvpPresenter
import com.welriria.core.utils.ContextUtils
import com.welriria.core.validators.EmailValidator

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SignUpPresenter(
    context: Context,
    private val userCatalog: UserCatalog,
    private val catalogConfigurations: CatalogConfigurations,
    private val dispatchers: DispatcherProvider = DefaultDispatcherProvider
) : LoadingMvpPresenter<Map<String, String>, SignUpView>(context) {

    // region State
    private var signUpEmail: String? = null
    /**
     * Cancelled at the start of each signUp, so an older request cannot overwrite status.
     */
    private var signUpJob: Job? = null
    /**
     * Set either locally to EmailInvalidException or from the use case's Result.Error.
     */
    private var errorException: Exception? = null
    private val emailValidator = EmailValidator()
    private var signUpStatus = SignUpStatus.DEFAULT
    /**
     * Starts from the catalog's current domain; onContactDomainSelected changes only this field,
     * while the catalog itself is updated only when signUp runs.
     */
    private var _selectedContactDomain: String = userCatalog.getCurrentContactDomain()
    // endregion

    // region Getters
    val selectedContactDomain
        get() = _selectedContactDomain
    // endregion

    // region Lifecycle
    override fun onAttachView(view: SignUpView) {
        super.onAttachView(view)
        // Status is replayed only when the base presenter's status is SUCCESS; otherwise nothing is
        // restored on attach.
        if (status == LoadingMvpPresenter.SUCCESS) {
            when (signUpStatus) {
                SignUpStatus.LOADING -> doSignUpLoading()
                SignUpStatus.SUCCESS -> doSignUpSuccess()
                SignUpStatus.ERROR -> doSignUpError()
                // DEFAULT recomputes the button from the view's current email and password text.
                SignUpStatus.DEFAULT -> inputChanged(
                    view.getEmailText(),
                    view.getPasswordText()
                )
            }
        }
    }

    override fun loadData() {
        // The domain map goes to the base success(); onContactDomainSelected later reads it back
        // as data.
        success(catalogConfigurations.getAllContactDomains())
    }
    // endregion

    // region View to Presenter
    fun inputChanged(email: String, password: String) {
        // When no view is attached, this returns before status is touched.
        if (!isViewAttached()) return
        signUpStatus = SignUpStatus.DEFAULT
        val areInputsValid = areInputsValid(email, password)
        view?.enableSignUpButton(areInputsValid)
    }

    fun signUp(email: String, password: String, contactDomain: String) {
        // Kept before validation so doSignUpSuccess can pass it to the view; getOrDefault handles
        // null.
        signUpEmail = email
        signUpJob?.cancel()

        // An invalid email fails locally: no job is launched, the catalog is untouched and status
        // becomes ERROR.
        if (!emailValidator.isValid(email)) {
            signUpStatus = SignUpStatus.ERROR
            errorException = EmailInvalidException()
            doSignUpError()
            return
        }

        // The domain is stored before the request, so it stays set even if sign-up later fails.
        userCatalog.setCurrentContactDomain(contactDomain)

        signUpStatus = SignUpStatus.LOADING
        doSignUpLoading()

        signUpJob = presenterScope.launch {
            val uc = SignUpUseCase(
                context,
                email,
                password,
                userCatalog,
                dispatchers
            )

            when (val result = uc.execute()) {
                is Result.Success -> {
                    signUpStatus = SignUpStatus.SUCCESS
                    doSignUpSuccess()
                }
                is Result.Error -> {
                    signUpStatus = SignUpStatus.ERROR
                    errorException = result.exception
                    doSignUpError()
                }
            }
        }
    }

    fun onContactDomainSelected(
        context: Context,
        contactDomain: String,
        publicationCode: String
    ) {
        _selectedContactDomain = contactDomain

        val locale = catalogConfigurations.getLocale(publicationCode)
        // Throws NullPointerException if no locale is returned for publicationCode.
        val contextWithLocale = ContextUtils.getContextWithLocale(context, locale!!)

        if (isViewAttached()) {
            // Falls back to an empty map when the base presenter holds no data yet.
            view?.refreshScreenData(contextWithLocale, data.orEmpty())
        }
    }

    fun onDialogDefaultButtonClicked() {
        // Back to DEFAULT, so the next attach recomputes the button instead of replaying the last
        // outcome.
        signUpStatus = SignUpStatus.DEFAULT
    }
    // endregion

    // region Private
    private fun areInputsValid(
        email: String,
        password: String
    ): Boolean {
        // Only blankness is checked here; email format is checked in signUp.
        return email.isNotBlank() && password.isNotBlank()
    }

    private fun doSignUpLoading() {
        if (isViewAttached()) {
            view?.showSignUpLoading()
        }
    }

    private fun doSignUpSuccess() {
        if (isViewAttached()) {
            view?.hideSignUpLoading()
            view?.signUpSuccess(signUpEmail.getOrDefault())
        }
    }

    private fun doSignUpError() {
        if (isViewAttached()) {
            view?.hideSignUpLoading()
            view?.showSignUpError(errorException)
            // Reset only after the error reaches a view; if none is attached, status stays ERROR
            // and the error is replayed on the next attach that meets the SUCCESS check.
            signUpStatus = SignUpStatus.DEFAULT
        }
    }
    // endregion

    // region Private classes
    private enum class SignUpStatus {
        DEFAULT, LOADING, ERROR, SUCCESS
    }
    // endregion
}
