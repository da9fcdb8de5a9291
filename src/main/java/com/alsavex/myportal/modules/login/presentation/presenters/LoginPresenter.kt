/*
 * Drives a login screen: it publishes the catalog's contact domains as its loaded data, enables
 * the login button from the input, checks the email format, runs a login use case in a coroutine,
 * and sends the user to forgot-password or sign-up. The private LoginStatus tracks the login flow
 * apart from the loading status. This lets onAttachView replay loading, success or error onto a
 * view that reattaches after a result arrived while it was detached. Success comes either from the
 * use case result or from a LoginSuccess event subscribed in onCreate.
 */
package com.alsavex.myportal.modules.login.presentation.presenters

import android.content.Context
import com.alsavex.myportal.configurations.MyPortalNavigator
import com.alsavex.myportal.events.LoginSuccess
import com.alsavex.myportal.modules.login.domain.exceptions.EmailInvalidException
import com.alsavex.myportal.modules.login.domain.usecases.LoginUseCaseFactory
import com.alsavex.myportal.modules.login.presentation.views.LoginView
import com.welriria.core.classes.Result
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.eventbus.EventBus
import com.welriria.core.extensions.exhaustive
import com.welriria.core.presentation.base.LoadingMvpPresenter
import com.welriria.core.utils.ContextUtils
import com.welriria.core.validators.EmailValidator
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Presenter for 'LoginView'.
 */
open class LoginPresenter(
    context: Context,
    private val myPortalNavigator: MyPortalNavigator,
    private val loginUseCaseFactory : LoginUseCaseFactory,
    private val userCatalog: UserCatalog,
    private val catalogConfigurations: CatalogConfigurations,
    private val dispatchers: DispatcherProvider = DefaultDispatcherProvider
) : LoadingMvpPresenter<Map<String,String>, LoginView>(context) {

    /**
     * Holds the running login coroutine, so each new login call cancels it before starting
     * another.
     */
    private var loginJob: Job? = null

    private var loginStatus = LoginStatus.DEFAULT

    /**
     * Starts from the catalog's current domain and changes only in onContactDomainSelected. login
     * writes its own contactDomain argument to the catalog instead.
     */
    var selectedContactDomain = userCatalog.currentContactDomain
        private set

    private val emailValidator = EmailValidator()

    /**
     * Read by doLoginError. Nothing clears it, so it keeps the last error.
     */
    private var errorException: Exception? = null

    /**
     * Load all contact domains.
     */
    override fun loadData() {
        success(catalogConfigurations.allContactDomains)
    }

    /**
     * Subscribe to login success events.
     */
    override fun onCreate() {
        super.onCreate()
        // The status is set even when no view is attached, so onAttachView can show the success
        // later.
        EventBus.subscribe(this, LoginSuccess::class, presenterScope) {
            loginStatus = LoginStatus.SUCCESS
            if (isViewAttached()) {
                doLoginSuccess()
            }
        }
    }

    /**
     * Restore the login state on the reattached view.
     */
    override fun onAttachView(view: LoginView) {
        super.onAttachView(view)
        // Only when status is SUCCESS is the saved login state replayed onto the new view.
        if (status == LoadingMvpPresenter.SUCCESS) {
            when (loginStatus) {
                // Recomputes the button state from the view's current text. inputChanged also
                // resets the status to DEFAULT.
                LoginStatus.DEFAULT -> inputChanged(view.getEmailText(), view.getPasswordText())
                LoginStatus.LOADING -> view.showLoginLoading()
                LoginStatus.SUCCESS -> doLoginSuccess()
                LoginStatus.ERROR -> doLoginError()
            }.exhaustive
        }
    }

    fun inputChanged(email: String, password: String) {
        if (isViewAttached()) {
            loginStatus = LoginStatus.DEFAULT
            getView()?.enableLoginButton(areInputsValid(email, password))
        }
    }

    fun login(email: String, password: String, contactDomain: String) {
        loginJob?.cancel()
        // A bad email fails here, before the use case starts. By then the previous job has already
        // been cancelled.
        if (!emailValidator.isValid(email)) {
            loginStatus = LoginStatus.ERROR
            errorException = EmailInvalidException()
            doLoginError()
        } else {
            userCatalog.currentContactDomain = contactDomain
            loginStatus = LoginStatus.LOADING
            getView()?.showLoginLoading()
            // The status is updated before the view check. A result that arrives while the view is
            // detached is kept and replayed by onAttachView.
            loginJob = presenterScope.launch {
                loginUseCaseFactory.newLoginUseCase(context, email, password, userCatalog, dispatchers).execute()
                    .also { result ->
                        when (result) {
                            is Result.Success -> {
                                loginStatus = LoginStatus.SUCCESS
                                if (isViewAttached()) {
                                    doLoginSuccess()
                                }
                            }
                            is Result.Error -> {
                                loginStatus = LoginStatus.ERROR
                                errorException = result.exception
                                if (isViewAttached()) {
                                    doLoginError()
                                }
                            }
                        }
                    }
            }
        }
    }

    fun onForgotPasswordSelected(context: Context) {
        myPortalNavigator.navigateToForgotPassword(context)
    }

    fun onContactDomainSelected(context: Context, contactDomain: String, publicationCode: String) {
        selectedContactDomain = contactDomain
        val locale = catalogConfigurations.getLocale(publicationCode)
        // The !! throws if getLocale returns null for this publication code.
        val newContext = ContextUtils.getContextWithLocale(context, locale!!)
        if (isViewAttached()) {
            // Passes an empty map when no data has been loaded yet.
            getView()?.refreshScreenData(newContext,this.data.orEmpty())
        }
    }

    fun onSignUpActionSelected(context: Context) {
        myPortalNavigator.navigateToSignUpPassword(context)
    }

    private fun areInputsValid(email: String, password: String): Boolean {
        // Only blank input is rejected here; the email format is checked in login. For example,
        // "a" and "x" enable the button, but login then reports EmailInvalidException.
        return email.isNotBlank() && password.isNotBlank()
    }

    private fun doLoginSuccess() {
        getView()?.hideLoginLoading()
        getView()?.loginSuccess()
    }

    private fun doLoginError() {
        getView()?.hideLoginLoading()
        getView()?.showLoginError(errorException)
        // The reset makes an error show once. A later reattach then rebuilds the button state
        // instead of showing the error again.
        loginStatus = LoginStatus.DEFAULT
    }


    /**
     * DEFAULT is idle input, LOADING is a running login, and SUCCESS and ERROR are results waiting
     * to be shown.
     */
    private enum class LoginStatus {
        DEFAULT,
        LOADING,
        SUCCESS,
        ERROR
    }
}
