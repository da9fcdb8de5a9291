/*
 * Drives the splash screen as a resumable chain of steps. On first attach it runs a sequential
 * splash use case and, for a logged-in user, a cache-only bookings load. It then walks the steps
 * in order: forced logout, app status, configuration update, what's new, deep link and finally the
 * next screen. Each step stores its name in splashStatus, and onAttachView reads it to replay that
 * step after the view reattaches. Dialog callbacks from the view resume the chain at the matching
 * step. Deep links can start a forced logout or an auto-login, and a successful auto-login reruns
 * the whole splash load.
 */
package com.alsavex.myportal.modules.splash.presentation.presenters

import android.content.Context
import android.net.Uri
import com.alsavex.myportal.R
import com.alsavex.myportal.common.MyPortalPreferences
import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.modules.bookings.domain.usecases.old.CurrentAndPastBookingsUseCase
import com.alsavex.myportal.modules.login.data.LoginDataProvider
import com.alsavex.myportal.modules.login.domain.DeepLinkFactory
import com.alsavex.myportal.modules.login.domain.entities.AutoLoginLink
import com.alsavex.myportal.modules.login.domain.entities.DeepLink
import com.alsavex.myportal.modules.login.domain.entities.ResetPasswordLink
import com.alsavex.myportal.modules.login.domain.usecases.old.AutoLoginUseCase
import com.alsavex.myportal.modules.splash.domain.usecases.SplashUseCase
import com.alsavex.myportal.modules.splash.domain.usecases.SplashUseCaseFactory
import com.alsavex.myportal.modules.splash.presentation.views.SplashView
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.DataProviderRequest
import com.welriria.core.data.exception.InvalidArgumentsException
import com.welriria.core.domain.usecase.SequentialUseCaseHelper
import com.welriria.core.domain.usecase.UseCase
import com.welriria.core.domain.usecase.UseCaseFactory
import com.welriria.core.domain.usecase.UseCaseResult
import com.welriria.core.extensions.exhaustive
import com.welriria.core.log.SundioLog
import com.welriria.core.presentation.base.BaseTiPresenter
import com.welriria.core.utils.ContextUtils
import com.welriria.core.utils.IntentUtils
import com.welriria.whatsnew.whatsnew.domain.WhatsNewManager
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import java.util.concurrent.atomic.AtomicBoolean

/**
 * deepLinkUri may be null, in which case the deepLink getter yields null and every deep-link step
 * falls through to openNextScreen.
 */
class SplashPresenter(
    context: Context,
    private val splashUseCaseFactory: SplashUseCaseFactory,
    private val myPortalPreferences: MyPortalPreferences,
    private val forceLogoutUseCaseFactory: UseCaseFactory,
    private val currentAppVersionName: String,
    private val deepLinkUri: Uri?,
    private val loginDataProvider: LoginDataProvider,
    private val userCatalog: UserCatalog,
    private val catalogConfigurations: CatalogConfigurations,
    whatsNewManager: WhatsNewManager
) : BaseTiPresenter<SplashView>(context), KodeinAware {

    // <editor-fold desc="Kodein">

    override val kodein by kodein(context)

    // </editor-fold>

    companion object {
        // These ids key the results map handed to the completion listener and let the per-use-case
        // listener tell the splash step apart from the bookings step.
        private const val SPLASH_USE_CASE_ID = 1
        private const val CURRENT_AND_PAST_BOOKINGS_USE_CASE_ID = 2
    }

    /**
     * Set to true only by the helper's completion listener and reset by retryExecuteSplashUseCase;
     * processSplashUseCaseResult returns early while it is false.
     */
    private val dataLoadFinished: AtomicBoolean = AtomicBoolean(false)

    /**
     * The last step reached; onAttachView switches on it to replay that step, and DEFAULT means
     * nothing has started yet.
     */
    private var splashStatus: SplashStatus = SplashStatus.DEFAULT

    private var splashResponse = SplashUseCase.Response()
    /**
     * Stays null when the bookings use case was never added, for example for a logged-out user;
     * openNextScreen treats null and empty alike as having no bookings.
     */
    private var currentUserBookings: List<Booking>? = null

    private var splashUseCase: SequentialUseCaseHelper? = null
    private var autoLoginUseCase: AutoLoginUseCase? = null

    /**
     * Cleared after a successful auto-login, so the rerun splash flow goes to the next screen
     * instead of handling the same link again.
     */
    private var evaluateDeepLinks = true
    private var autoLoginLogoutUseCase: UseCase? = null
    private var resetPasswordLogoutUseCase: UseCase? = null

    /**
     * appExecuted is called once, on the first read in showWhatsNewScreen, and its result is kept
     * for the presenter's lifetime.
     */
    private val whatsNewMustBeShown: Boolean by lazy {
        whatsNewManager.appExecuted(context)
    }
    /**
     * True only if the view was attached and view?.openWhatsNew() gave a non-null value; once
     * true, a replayed WHATS_NEW step skips straight to deep-link handling.
     */
    private var whatsNewShown: Boolean = false

    override fun onAttachView(view: SplashView) {
        super.onAttachView(view)

        // LOADING does nothing because the running helper's completion listener continues the
        // chain. Both FORCE_LOGOUT states re-enter their dialog OK handlers, which reuse or
        // restart the logout use case.
        when (splashStatus) {
            SplashStatus.DEFAULT -> executeSplashUseCase()

            SplashStatus.LOADING -> {
                // Do nothing
            }

            SplashStatus.LOGIN_AGAIN -> showLoginAgainMessage()

            SplashStatus.APP_STATUS_MESSAGE -> showAppStatusMessage()

            SplashStatus.CONFIGURATIONS_RETRY_MESSAGE -> showUpdateErrorWithRetryMessage()

            SplashStatus.RESTART_APP -> restartApp()

            SplashStatus.PROCESS_DEEPLINK -> processDeepLink()

            SplashStatus.FORCE_LOGOUT_AUTO_LOGIN -> autoLoginAlreadyLoggedDialogOkButtonClicked()

            SplashStatus.FORCE_LOGOUT_RESET_PWD -> resetPasswordAlreadyLoggedDialogButtonOkClicked()

            SplashStatus.WHATS_NEW -> showWhatsNewScreen()

            SplashStatus.OPEN_NEXT_SCREEN -> openNextScreen()

            SplashStatus.OPEN_LOGIN_SCREEN -> openLoginScreen()

            SplashStatus.CLOSE_APP -> closeApp()
        }.exhaustive
    }

    /**
     * Cancels every use case this presenter may have started; a null field means that use case was
     * never created.
     */
    override fun onDestroy() {
        super.onDestroy()

        splashUseCase?.cancel(true)
        autoLoginUseCase?.cancel(true)
        autoLoginLogoutUseCase?.cancel(true)
        resetPasswordLogoutUseCase?.cancel(true)
    }

    /**
     *
     * PRIVATE METHODS
     *
     */

    private fun executeSplashUseCase() {
        // A helper that is still running blocks a second start, so a repeated attach or retry does
        // not launch parallel loads; a finished one is replaced.
        splashUseCase?.let {
            if (!it.areAllFinished()) return
        }

        // Set before execution, so an attach during the load hits the LOADING branch and waits.
        splashStatus = SplashStatus.LOADING

        val splashUseCaseHelper = SequentialUseCaseHelper(
            splashUseCaseFactory.newSplashUseCase(SPLASH_USE_CASE_ID, context, currentAppVersionName, kodein)
        )
        // After the splash use case completes for a logged-in user, the bookings use case is
        // appended to the same helper, so it runs next and its result joins the final results map.
        splashUseCaseHelper.setOnUseCaseCompletedListener { useCase, _, _ ->
            if (useCase.id == SPLASH_USE_CASE_ID && myPortalPreferences.getIsUserLogged()) {
                val currentAndPastBookingsUseCase =
                    CurrentAndPastBookingsUseCase(
                        CURRENT_AND_PAST_BOOKINGS_USE_CASE_ID,
                        context,
                        DataProviderRequest.Policy.CACHE_ONLY
                    )
                splashUseCaseHelper.add(currentAndPastBookingsUseCase)
            }
        }
        // Runs once the helper has nothing left to run; an id with no entry yields null, which the
        // retrieve helpers turn into the response and bookings.
        splashUseCaseHelper.setOnCompletedListener { results, _ ->
            val splashResult: UseCaseResult? = results[SPLASH_USE_CASE_ID]
            val currentBookingsResult: UseCaseResult? = results[CURRENT_AND_PAST_BOOKINGS_USE_CASE_ID]

            splashResponse = SplashUseCase.retrieveSplashResult(splashResult)
            currentUserBookings = CurrentAndPastBookingsUseCase.retrieveCurrentBookings(currentBookingsResult)

            // Must be set before processSplashUseCaseResult, which returns early while the flag is
            // false.
            dataLoadFinished.set(true)

            processSplashUseCaseResult()
        }
        splashUseCaseHelper.execute()

        splashUseCase = splashUseCaseHelper
    }

    /**
     * Uses the same running-helper guard as executeSplashUseCase, then clears the finished flag
     * before starting a fresh load.
     */
    private fun retryExecuteSplashUseCase() {
        splashUseCase?.let {
            if (!it.areAllFinished()) return
        }

        dataLoadFinished.set(false)

        executeSplashUseCase()
    }

    /**
     * A blank token, or a uri whose contact domain can't be set, goes straight to the next screen.
     * Otherwise the token is used for login: success reruns the splash load with deep links
     * disabled, and an error shows a dialog whose button opens the login screen.
     */
    private fun executeAutoLoginUseCase(deepLink: AutoLoginLink) {
        val asit: String? = deepLink.asit

        // An auto-login that is still running makes this call a no-op; a finished one is replaced
        // by a new one.
        autoLoginUseCase?.let {
            if (!it.isFinished()) return
        }

        if (asit.isNullOrBlank()) {
            openNextScreen()
        } else if (setCurrentContactDomainByUri(deepLink.uri)) {
            autoLoginUseCase = AutoLoginUseCase(context = context, loginDataProvider = loginDataProvider, autoLoginToken = asit).also {
                it.setOnSuccessListener { _, _ ->
                    evaluateDeepLinks = false
                    executeSplashUseCase()
                }
                it.setOnErrorListener { _, _ ->
                    if (isViewAttached) {
                        view?.showAutoLoginErrorMessage(contextWithUpdatedLocale)
                    }
                }
                it.execute()
            }
        } else {
            openNextScreen()
        }
    }

    /**
     * First link of the chain: a forced logout takes precedence over every later check.
     */
    private fun processSplashUseCaseResult() {
        if (!dataLoadFinished.get()) return

        if (splashResponse.logoutForced) {
            showLoginAgainMessage()
        } else {
            processAppStatusUseCaseResult()
        }
    }

    private fun processAppStatusUseCaseResult() {
        if (splashResponse.appStatus.needShowMessage()) {
            showAppStatusMessage()
        } else {
            processUpdateConfigurationsUseCaseResult()
        }
    }

    private fun processUpdateConfigurationsUseCaseResult() {
        // Comparison is by equality with the two SplashUseCase constants; any other value,
        // including a default one, continues to what's new.
        when (splashResponse.updateConfigurations) {
            // Restart means the configurations changed and the app restarts; block means the update
            // failed and a retry is offered; any other value continues the flow.
            SplashUseCase.UPDATE_CONFIGURATIONS_RESULT_RESTART -> restartApp()
            SplashUseCase.UPDATE_CONFIGURATIONS_RESULT_BLOCK -> showUpdateErrorWithRetryMessage()
            else -> showWhatsNewScreen()
        }
    }

    /**
     * Only reached after what's new has been handled or skipped.
     */
    private fun processDeepLinkUseCaseResult() {
        if (evaluateDeepLinks) {
            processDeepLink()
        } else {
            openNextScreen()
        }
    }

    /**
     * The status is stored before dispatch, so a reattach re-reads the uri and picks the same
     * branch.
     */
    private fun processDeepLink() {
        splashStatus = SplashStatus.PROCESS_DEEPLINK

        val deepLink: DeepLink?
        deepLink = this.deepLink

        if (deepLink is AutoLoginLink) {
            processAutoLoginDeepLink(deepLink, false)
        } else if (deepLink is ResetPasswordLink) {
            processResetPasswordDeepLink(deepLink, false)
        } else {
            openNextScreen()
        }
    }

    /**
     * Cases are checked top to bottom. Still logged in after the forced logout ran goes to the
     * next screen, which also covers a failed logout. Logged in otherwise asks whether to log out.
     * ALREADY_VERIFIED sets the domain and prompts a manual login. Anything else attempts the
     * auto-login.
     */
    private fun processAutoLoginDeepLink(deepLink: AutoLoginLink, fromLogout: Boolean) {
        when {
            myPortalPreferences.getIsUserLogged() && fromLogout -> {
                openNextScreen()
            }

            myPortalPreferences.getIsUserLogged() -> {
                if (isViewAttached) {
                    view?.showAutoLoginAlreadyLoggedMessage(contextWithUpdatedLocale)
                }
            }

            deepLink.msg == AutoLoginLink.Message.ALREADY_VERIFIED -> {
                setCurrentContactDomainByUri(deepLink.uri)
                if (isViewAttached) {
                    view?.showAutoLoginAlreadyVerifiedMessage(contextWithUpdatedLocale)
                }
            }

            else -> executeAutoLoginUseCase(deepLink)
        }
    }

    /**
     * Same order as the auto-login case, with one difference: a logged-out user with a non-blank
     * token gets the reset-password screen after the contact domain is set, and the domain result
     * is not checked.
     */
    private fun processResetPasswordDeepLink(deepLink: ResetPasswordLink, fromLogout: Boolean) {
        when {
            myPortalPreferences.getIsUserLogged() && fromLogout -> {
                openNextScreen()
            }

            myPortalPreferences.getIsUserLogged() -> {
                if (isViewAttached) {
                    view?.showResetPasswordAlreadyLoggedMessage(contextWithUpdatedLocale)
                }
            }

            deepLink.token.isNullOrBlank() -> {
                openNextScreen()
            }

            else -> {
                setCurrentContactDomainByUri(deepLink.uri)
                view?.openResetPassword(deepLink.token)
            }
        }
    }

    private fun showLoginAgainMessage() {
        splashStatus = SplashStatus.LOGIN_AGAIN
        if (isViewAttached) {
            view?.showLoginAgainMessage(contextWithUpdatedLocale)
        }
    }

    /**
     * Starts from the generic error title and "got it" button, then adjusts by flag, checked
     * blocked first. For example, a forced update with an empty message shows the update title,
     * the update button and the default force-update text. An OK status keeps the server message
     * but blanks the title.
     */
    private fun showAppStatusMessage() {
        splashStatus = SplashStatus.APP_STATUS_MESSAGE

        val ctx = contextWithUpdatedLocale

        var appStatusDialogMessage = splashResponse.appStatus.message
        var appStatusDialogTitle: String = ctx.getString(R.string.generic_dialog_error_title)
        var appStatusDialogPositiveButton: String = ctx.getString(R.string.generic_got_it)

        if (splashResponse.appStatus.isBlocked) {
            if (appStatusDialogMessage.isNullOrEmpty()) {
                appStatusDialogMessage = ctx.getString(R.string.splash_app_blocked_default_message)
            }
        } else if (splashResponse.appStatus.isUpdateForced) {
            appStatusDialogPositiveButton = ctx.getString(R.string.splash_update_button)
            appStatusDialogTitle = ctx.getString(R.string.splash_update_title)
            if (appStatusDialogMessage.isNullOrEmpty()) {
                appStatusDialogMessage = ctx.getString(R.string.splash_force_update_default_message)
            }
        } else if (splashResponse.appStatus.isOk) {
            appStatusDialogTitle = ""
        }

        if (isViewAttached) {
            view?.showAppStatusMessage(appStatusDialogTitle, appStatusDialogMessage, appStatusDialogPositiveButton)
        }
    }

    private fun showUpdateErrorWithRetryMessage() {
        splashStatus = SplashStatus.CONFIGURATIONS_RETRY_MESSAGE
        if (isViewAttached) {
            view?.showUpdateErrorWithRetryMessage(contextWithUpdatedLocale)
        }
    }

    /**
     * The first call while what's new is pending opens it and stops here; the chain resumes on a
     * later attach, when status WHATS_NEW replays this method with whatsNewShown true.
     */
    private fun showWhatsNewScreen() {
        splashStatus = SplashStatus.WHATS_NEW
        if (whatsNewMustBeShown && !whatsNewShown) {
            whatsNewShown = if (isViewAttached) {
                view?.openWhatsNew() != null
            } else {
                false
            }
        } else {
            processDeepLinkUseCaseResult()
        }
    }

    private fun closeApp() {
        splashStatus = SplashStatus.CLOSE_APP
        if (isViewAttached) {
            view?.closeApp()
        }
    }

    private fun restartApp() {
        splashStatus = SplashStatus.RESTART_APP
        if (isViewAttached) {
            view?.restartApp()
        }
    }

    /**
     * Passes true when at least one current or past booking was loaded.
     */
    private fun openNextScreen() {
        splashStatus = SplashStatus.OPEN_NEXT_SCREEN
        if (isViewAttached) {
            val hasBookings = !currentUserBookings.isNullOrEmpty()

            view?.openNextScreen(hasBookings)
        }
    }

    private fun openLoginScreen() {
        splashStatus = SplashStatus.OPEN_LOGIN_SCREEN
        if (isViewAttached) {
            view?.openLogin()
        }
    }

    /**
     * Parsed anew from the uri on every read through a new DeepLinkFactory, so callers hold the
     * value in a local variable.
     */
    private val deepLink: DeepLink?
        get() = if (deepLinkUri != null) {
            DeepLinkFactory().provideDeepLink(context, deepLinkUri)
        } else {
            null
        }

    /**
     * Rebuilt on each read, so it follows any change to the catalog's current locale.
     */
    private val contextWithUpdatedLocale: Context
        get() = ContextUtils.getContextWithLocale(context, userCatalog.currentLocale)

    /**
     * Returns false and logs only for InvalidArgumentsException; other exceptions propagate to the
     * caller.
     */
    private fun setCurrentContactDomainByUri(uri: Uri): Boolean {
        return try {
            userCatalog.setCurrentContactDomainByUri(uri)
            true
        } catch (e: InvalidArgumentsException) {
            SundioLog.e("MyPortal", e, true)
            false
        }
    }

    /**
     *
     * PUBLIC METHODS
     *
     */

    fun loginAgainDialogClicked() {
        // After the forced-logout message is acknowledged, the chain resumes at the app status
        // step.
        processAppStatusUseCaseResult()
    }

    /**
     * Forced update is checked before blocked here, while showAppStatusMessage checks blocked
     * first. A status that is neither continues to the configuration step.
     */
    fun appStatusDialogClicked(context: Context) {
        if (splashResponse.appStatus.isUpdateForced) {
            IntentUtils.openGooglePlayApp(context)

            closeApp()
        } else {
            if (splashResponse.appStatus.isBlocked) {
                closeApp()
            } else {
                processUpdateConfigurationsUseCaseResult()
            }
        }
    }

    fun updateErrorWithRetryDialogClicked() {
        retryExecuteSplashUseCase()
    }

    fun resetPasswordAlreadyLoggedDialogButtonOkClicked() {
        // Called once the forced logout has ended, whether it succeeded or not
        fun processResetPasswordLogoutResult(presenter: SplashPresenter) {
            val deepLink = presenter.deepLink
            if (deepLink != null && deepLink is ResetPasswordLink) {
                presenter.processResetPasswordDeepLink(deepLink, true)
            } else {
                presenter.processDeepLinkUseCaseResult()
            }
        }

        // Stored before the guard, so a reattach during the logout replays this handler and
        // returns while the logout runs.
        splashStatus = SplashStatus.FORCE_LOGOUT_RESET_PWD

        resetPasswordLogoutUseCase?.let {
            if (!it.isFinished()) return
        }

        // The success and error listeners share one handler, so a failed logout still continues
        // the deep-link flow.
        resetPasswordLogoutUseCase = forceLogoutUseCaseFactory.newUseCase().also {
            it.setOnSuccessListener { _, _ ->
                processResetPasswordLogoutResult(this)
            }

            it.setOnErrorListener { _, _ ->
                processResetPasswordLogoutResult(this)
            }

            it.execute()
        }
    }

    fun resetPasswordAlreadyLoggedDialogButtonCancelClicked() {
        openNextScreen()
    }

    fun autoLoginAlreadyVerifiedDialogButtonClicked() {
        openLoginScreen()
    }

    fun autoLoginAlreadyLoggedDialogOkButtonClicked() {
        // Called once the forced logout has ended, whether it succeeded or not
        fun processAutoLoginLogoutResult(presenter: SplashPresenter) {
            val deepLink = presenter.deepLink
            if (deepLink != null && deepLink is AutoLoginLink) {
                presenter.processAutoLoginDeepLink(deepLink, true)
            } else {
                presenter.processDeepLinkUseCaseResult()
            }
        }

        // Stored first so a reattach re-enters this handler and replays the finished logout's
        // result.
        splashStatus = SplashStatus.FORCE_LOGOUT_AUTO_LOGIN

        // Unlike the reset password path, any existing logout use case blocks a new one, even a
        // finished one, so this logout runs at most once per presenter; a finished one replays its result.
        autoLoginLogoutUseCase?.let {
            if (it.isFinished()) processAutoLoginLogoutResult(this)
            return
        }

        // Both outcomes continue through processAutoLoginLogoutResult with fromLogout true.
        autoLoginLogoutUseCase = forceLogoutUseCaseFactory.newUseCase().also {
            it.setOnSuccessListener { _, _ ->
                processAutoLoginLogoutResult(this)
            }

            it.setOnErrorListener { _, _ ->
                processAutoLoginLogoutResult(this)
            }

            it.execute()
        }
    }

    fun autoLoginAlreadyLoggedDialogCancelButtonClicked() {
        openNextScreen()
    }

    fun autoLoginErrorDialogButtonClicked() {
        openLoginScreen()
    }

    /**
     *
     * PRIVATE CLASSES
     *
     */

    private enum class SplashStatus {
        DEFAULT,

        /**
         * Marks a splash load in progress; onAttachView leaves it alone.
         */
        LOADING,

        LOGIN_AGAIN,
        APP_STATUS_MESSAGE,
        CONFIGURATIONS_RETRY_MESSAGE,
        RESTART_APP,

        /**
         * These two states replay their dialog OK handlers on reattach rather than showing the
         * dialog again.
         */
        FORCE_LOGOUT_AUTO_LOGIN,
        FORCE_LOGOUT_RESET_PWD,

        PROCESS_DEEPLINK,

        WHATS_NEW,

        OPEN_NEXT_SCREEN,
        OPEN_LOGIN_SCREEN,

        CLOSE_APP,
    }

}
