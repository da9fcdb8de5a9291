/*
 * Drives a password-reset screen: it enables the submit button while the entered password is
 * non-blank, runs a reset use case with the token on presenterScope, and on success runs an
 * auto-login use case with the reset result. The outcome is kept in a private status enum so that
 * onAttachView can replay it to a view that attaches while the request runs or after it ends. Each
 * view call is guarded by isViewAttached, so a result that arrives while no view is attached is
 * only recorded. A new resetPassword call cancels any job still running.
 */
package com.alsavex.myportal.modules.login.presentation.presenters

import android.content.Context

import com.alsavex.myportal.configurations.MyPortalNavigator
import com.alsavex.myportal.modules.login.data.LoginDataProvider
import com.alsavex.myportal.modules.login.domain.usecases.AutoLoginUseCase
import com.alsavex.myportal.modules.login.domain.usecases.ResetPasswordUseCase
import com.alsavex.myportal.modules.login.presentation.views.ResetPasswordView
import com.welriria.core.classes.Result
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.presentation.base.BaseTiPresenter

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ResetPasswordPresenter(
    context: Context,
    private val navigator: MyPortalNavigator,
    private val userCatalog: UserCatalog,
    private val loginDataProvider: LoginDataProvider,
    private val token: String,
    private val dispatchers: DispatcherProvider = DefaultDispatcherProvider
) : BaseTiPresenter<ResetPasswordView>(context) {

    // region State
    private var resetPasswordUseJob: Job? = null
    /**
     * Holds the exception from the last failed reset and is read by doResetPasswordError,
     * including on replay; nothing clears it when status returns to DEFAULT.
     */
    private var errorException: Exception? = null

    /**
     * Written before each matching view update, so a view attached later sees the latest outcome.
     */
    private var resetPasswordStatus = ResetPasswordStatus.DEFAULT
    // endregion

    // region Lifecycle
    override fun onAttachView(view: ResetPasswordView) {
        super.onAttachView(view)
        // In DEFAULT the button state is recomputed from the view's current password text rather
        // than restored.
        when (resetPasswordStatus) {
            ResetPasswordStatus.DEFAULT -> inputChanged(view.getPasswordText())
            ResetPasswordStatus.LOADING -> doResetLoading()
            ResetPasswordStatus.ERROR -> doResetPasswordError()
            ResetPasswordStatus.SUCCESS_WITHOUT_AUTO_LOGIN -> doSuccessWithoutAutoLogin()
            ResetPasswordStatus.SUCCESS_WITH_AUTO_LOGIN -> doSuccessWithAutoLogin()
        }
    }
    // endregion

    // region View to Presenter
    fun inputChanged(newPassword: String) {
        // Editing clears a finished ERROR or success status; during LOADING the running job still
        // overwrites this when it completes.
        resetPasswordStatus = ResetPasswordStatus.DEFAULT
        val areInputsValid = areInputsValid(newPassword)
        if (isViewAttached) {
            view?.enableResetPasswordButton(areInputsValid)
        }
    }

    fun resetPassword(newPassword: String) {
        // Only the latest request is left to write status and update the view.
        resetPasswordUseJob?.cancel()

        // Set before launching, so a view that attaches mid-request is shown the loading state.
        resetPasswordStatus = ResetPasswordStatus.LOADING
        doResetLoading()

        resetPasswordUseJob = presenterScope.launch {
            val uc = ResetPasswordUseCase(
                context,
                token,
                newPassword,
                userCatalog,
                dispatchers
            )

            when (val result = uc.execute()) {
                is Result.Error -> {
                    resetPasswordStatus = ResetPasswordStatus.ERROR
                    errorException = result.exception
                    doResetPasswordError()
                }
                is Result.Success -> {
                    // The auto-login takes result.data from the reset; if it fails, the reset
                    // still counts as successful, giving SUCCESS_WITHOUT_AUTO_LOGIN.
                    val autoLoginUc = AutoLoginUseCase(
                        context,
                        loginDataProvider,
                        result.data,
                        dispatchers
                    )
                    when (autoLoginUc.execute()) {
                        is Result.Success -> {
                            resetPasswordStatus = ResetPasswordStatus.SUCCESS_WITH_AUTO_LOGIN
                            doSuccessWithAutoLogin()
                        }
                        is Result.Error -> {
                            resetPasswordStatus = ResetPasswordStatus.SUCCESS_WITHOUT_AUTO_LOGIN
                            doSuccessWithoutAutoLogin()
                        }
                    }
                }
            }
        }
    }

    fun resendForgotPassword(context: Context) {
        navigator.navigateToForgotPassword(context)
    }

    /**
     * Back to DEFAULT, so the next attach recomputes the input state instead of showing the last
     * dialog again.
     */
    fun onDialogDefaultButtonClicked() {
        resetPasswordStatus = ResetPasswordStatus.DEFAULT
    }
    // endregion

    // region Private
    private fun areInputsValid(newPassword: String) = newPassword.isNotBlank()

    private fun doResetLoading() {
        if (isViewAttached) {
            view?.showResetPasswordLoading()
        }
    }

    private fun doResetPasswordError() {
        if (isViewAttached) {
            view?.hideResetPasswordLoading()
            view?.resetPasswordError(errorException)
        }
    }

    private fun doSuccessWithoutAutoLogin() {
        if (isViewAttached) {
            view?.hideResetPasswordLoading()
            view?.resetPasswordSuccessWithoutAutoLogin()
        }
    }

    /**
     * Unlike the error and without-auto-login paths, this does not call hideResetPasswordLoading.
     */
    private fun doSuccessWithAutoLogin() {
        if (isViewAttached) {
            view?.resetPasswordSuccessWithAutoLogin()
        }
    }
    // endregion

    // region Private classes
    private enum class ResetPasswordStatus {
        DEFAULT,
        LOADING,
        ERROR,
        SUCCESS_WITHOUT_AUTO_LOGIN,
        SUCCESS_WITH_AUTO_LOGIN
    }
    // endregion
}
