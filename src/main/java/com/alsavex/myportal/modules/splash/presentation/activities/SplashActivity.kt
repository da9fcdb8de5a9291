/*
 * Runs the splash screen. The screen records analytics for its own visit and for any notification
 * that launched it. It hands the presenter its dependencies and the launch intent's deep link,
 * then acts on the presenter's callbacks: it opens the next screen, login, reset password or
 * what's-new, restarts, or shows blocking alerts. Each alert is shown at most once until a button
 * click in onAlertButtonClick clears every shown flag. The click is then routed back to the
 * presenter by dialog tag, and by button id for two-button dialogs.
 */
package com.alsavex.myportal.modules.splash.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.crowdin.platform.Crowdin
import com.alsavex.myportal.R
import com.alsavex.myportal.common.MyPortalPreferences
import com.alsavex.myportal.configurations.MyPortalConfig
import com.alsavex.myportal.configurations.MyPortalNavigator
import com.alsavex.myportal.modules.login.data.LoginDataProvider
import com.alsavex.myportal.modules.splash.domain.usecases.SplashUseCaseFactory
import com.alsavex.myportal.modules.splash.presentation.presenters.SplashPresenter
import com.alsavex.myportal.modules.splash.presentation.views.SplashView
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.domain.usecase.UseCaseFactory
import com.welriria.core.extensions.getDeepLinkUri
import com.welriria.core.extensions.getStringOrNull
import com.welriria.core.extensions.versionName
import com.welriria.core.presentation.base.BaseMvpActivity
import com.welriria.core.utils.ScreenToOpenUtils
import com.welriria.uicommon.mds.components.MDSAlert
import com.welriria.whatsnew.WhatsNewNavigator
import com.welriria.whatsnew.whatsnew.domain.WhatsNewManager

import org.kodein.di.generic.instance

/**
 * Acts as the splash view for SplashPresenter and as the listener for its own MDSAlert dialogs, so
 * alert clicks come back here and are passed on to the presenter.
 */
class SplashActivity : BaseMvpActivity<SplashPresenter, SplashView>(),
    SplashView,
    MDSAlert.AlertListener {

    /**
     * The Kodein-injected fields are resolved by the tag strings given here, so each tag must
     * match a binding or the first access fails.
     */
    private val forceLogoutUseCaseFactory: UseCaseFactory by instance("DI_FORCE_LOGOUT_USE_CASE_FACTORY")
    private val splashUseCaseFactory: SplashUseCaseFactory by instance("DI_SPLASH_MODULE_SPLASH_USE_CASE_FACTORY")
    private val userCatalog: UserCatalog by instance("DI_CONFIGURATIONS_USER_CATALOG")
    private val catalogConfigurations: CatalogConfigurations by instance("DI_CONFIGURATIONS_CATALOG_CONFIGURATIONS")
    /**
     * The lazy fields are built on first use, usually in providePresenter or a navigation
     * callback, not when the activity is constructed.
     */
    private val myPortalPreferences: MyPortalPreferences by lazy { MyPortalPreferences(this) }
    private val myPortalConfig: MyPortalConfig by lazy { MyPortalConfig(applicationContext) }
    /**
     * The navigator comes from the config, so reading it also creates myPortalConfig from the
     * application context.
     */
    private val myPortalNavigator: MyPortalNavigator by lazy { myPortalConfig.myPortalNavigator }
    private val whatsNewNavigator: WhatsNewNavigator by instance("DI_WHATS_NEW_MODULE_NAVIGATOR")
    private val whatsNewManager: WhatsNewManager by instance("DI_WHATS_NEW_MODULE_MANAGER")
    private val currentAppVersionName: String by lazy { versionName() }
    /**
     * Reading this creates myPortalConfig as well and resolves the injected userCatalog.
     */
    private val loginDataProvider: LoginDataProvider by lazy {
        LoginDataProvider(
            myPortalConfig.appContext,
            userCatalog
        )
    }

    /**
     * Each dialog has a tag plus one or two button ids. onAlertButtonClick checks the tag first
     * and uses button ids only to tell OK from Cancel.
     */
    companion object {
        private const val SCREEN_NAME = "Splash"

        private const val BUTTON_ID_DIALOG_FORCE_LOGOUT_GOT_IT = 2
        private const val TAG_DIALOG_FORCE_LOGOUT = "dialogForceLogout"

        private const val BUTTON_ID_DIALOG_APP_STATUS = 1
        private const val TAG_DIALOG_APP_STATUS = "dialogAppStatus"

        private const val BUTTON_ID_DIALOG_UPDATE_ERROR_WITH_RETRY = 3
        private const val TAG_DIALOG_UPDATE_ERROR_WITH_RETRY = "dialogUpdateErrorWithRetry"

        private const val BUTTON_ID_DIALOG_AUTO_LOGIN_ALREADY_LOGGED_OK = 4
        private const val BUTTON_ID_DIALOG_AUTO_LOGIN_ALREADY_LOGGED_CANCEL = 5
        private const val TAG_DIALOG_AUTO_LOGIN_ALREADY_LOGGED = "dialogAutoLoginAlreadyLogged"

        private const val BUTTON_ID_DIALOG_AUTO_LOGIN_ALREADY_VERIFIED_OK = 6
        private const val TAG_DIALOG_AUTO_LOGIN_ALREADY_VERIFIED = "dialogAutoLoginAlreadyVerified"

        private const val BUTTON_ID_DIALOG_AUTO_LOGIN_ERROR_OK = 7
        private const val TAG_DIALOG_AUTO_LOGIN_ERROR = "dialogAutoLoginError"

        private const val BUTTON_ID_DIALOG_RESET_ALREADY_LOGGED_OK = 8
        private const val BUTTON_ID_DIALOG_RESET_ALREADY_LOGGED_CANCEL = 9
        private const val TAG_DIALOG_RESET_ALREADY_LOGGED = "dialogResetAlreadyLogged"

        private const val EXTRA_STARTED_NOTIFICATION_ID = "EXTRA_STARTED_NOTIFICATION_ID"
        private const val EXTRA_STARTED_NOTIFICATION_LABEL = "EXTRA_STARTED_NOTIFICATION_LABEL"
        private const val EXTRA_STARTED_NOTIFICATION_PUBLICATION_CODE =
            "EXTRA_STARTED_NOTIFICATION_PUBLICATION_CODE"

        /**
         * Builds a splash launch intent. Each of the three notification fields defaults to null
         * and is stored under its key anyway, so a plain launch carries null extras. onCreate
         * tracks a notification only when the id is non-null.
         */
        fun getCallingIntent(
            context: Context,
            notificationId: String? = null,
            notificationLabel: String? = null,
            notificationPublicationCode: String? = null
        ) =
            Intent(context, SplashActivity::class.java).apply {
                putExtra(EXTRA_STARTED_NOTIFICATION_ID, notificationId)
                putExtra(EXTRA_STARTED_NOTIFICATION_LABEL, notificationLabel)
                putExtra(EXTRA_STARTED_NOTIFICATION_PUBLICATION_CODE, notificationPublicationCode)
            }
    }

    /**
     * Each flag is set once its dialog is shown, and later calls to that show method do nothing
     * while it stays true. All flags are cleared together, and only in onAlertButtonClick.
     */
    private var appStatusMessageShown: Boolean = false
    private var loginAgainMessageShown: Boolean = false
    private var autoLoginAlreadyLoggedMessageShown: Boolean = false
    private var autoLoginAlreadyVerifiedMessageShown: Boolean = false
    private var autoLoginErrorMessageShown: Boolean = false
    private var resetPasswordAlreadyLoggedMessageShown: Boolean = false
    private var updateErrorWithRetryMessageShown: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Forces an update of the over-the-air translations before the layout is inflated, ahead
        // of any string lookups made on this screen.
        Crowdin.forceUpdate(this) // update OTA translations
        SundioAnalytics.trackScreenVisited(this, SCREEN_NAME)
        setContentView(R.layout.activity_splash)

        // All three notification values are read from the launch extras. Only a non-null id
        // triggers tracking; the label and publication code may still be null when passed along.
        val notificationId = retrieveNotificationId()
        val notificationLabel = retrieveNotificationLabel()
        val notificationPublicationCode = retrieveNotificationPublicationCode()
        if (notificationId != null) {
            SundioAnalytics.trackOpenNotification(
                notificationId,
                notificationLabel,
                notificationPublicationCode
            )
        }
    }

    //region Lifecycle

    override fun providePresenter() = SplashPresenter(
        myPortalConfig.appContext,
        splashUseCaseFactory,
        myPortalPreferences,
        forceLogoutUseCaseFactory,
        currentAppVersionName,
        deepLinkUri = intent.getDeepLinkUri(),
        loginDataProvider,
        userCatalog,
        catalogConfigurations,
        whatsNewManager
    )

    //endregion

    //region SplashView implementation

    override fun openNextScreen(loggedInUserHasCurrentBookings: Boolean) {
        // Reads the target screen from the launch intent each time, so the navigator receives
        // whatever the intent carried when the splash was started.
        val screenToOpen = ScreenToOpenUtils.retrieveScreenToOpen(intent)
        myPortalNavigator.navigateToNextScreenFromSplash(
            this,
            myPortalPreferences,
            loggedInUserHasCurrentBookings,
            splashScreenToOpen = screenToOpen
        )
        // A transition of 0, 0 turns off the switch animation, and finish removes the splash so
        // Back does not return to it. openLogin and openResetPassword follow the same steps.
        overridePendingTransition(0, 0)
        finish()
    }

    override fun openLogin() {
        val screenToOpen = ScreenToOpenUtils.retrieveScreenToOpen(intent)
        myPortalNavigator.navigateToLoginFromSplash(
            this,
            myPortalPreferences,
            splashScreenToOpen = screenToOpen
        )
        overridePendingTransition(0, 0)
        finish()
    }

    override fun openWhatsNew() {
        // Unlike the other navigation callbacks, this one does not finish the splash, so it stays
        // in the back stack under the what's-new screen.
        whatsNewNavigator.navigateToWhatsNew(this)
    }

    override fun openResetPassword(token: String) {
        val screenToOpen = ScreenToOpenUtils.retrieveScreenToOpen(intent)
        myPortalNavigator.navigateToResetPasswordFromSplash(
            this,
            myPortalPreferences,
            token,
            splashScreenToOpen = screenToOpen
        )
        overridePendingTransition(0, 0)
        finish()
    }

    override fun closeApp() {
        // Only finishes this activity; no other screen is started.
        finish()
    }

    override fun restartApp() {
        // Starts a new splash that carries only the deep link. The notification extras and any
        // screen-to-open data in the current intent are not passed on. The current instance then
        // finishes.
        myPortalNavigator.navigateToSplash(this, intent.getDeepLinkUri())
        finish()
    }

    override fun showAppStatusMessage(title: String, message: String, buttonText: String) {
        // Repeated calls while the dialog is up are ignored, so the presenter can call this again
        // without stacking duplicate alerts.
        if (!appStatusMessageShown) {
            val buttonConfigs = listOf(
                MDSAlert.AlertButtonConfig.Understood(
                    id = BUTTON_ID_DIALOG_APP_STATUS,
                    text = buttonText
                )
            )
            // The dialog is marked non-cancelable, so its button click is the expected way out,
            // and that click is what clears appStatusMessageShown.
            val alertConfig = MDSAlert.AlertConfig(
                title = title,
                message = message,
                buttonConfigs = buttonConfigs,
                isCancelable = false
            )
            // The flag is set after show, so it is true only once a show has been requested.
            MDSAlert.show(TAG_DIALOG_APP_STATUS, supportFragmentManager, alertConfig)
            appStatusMessageShown = true
        }
    }

    override fun showLoginAgainMessage(context: Context) {
        if (!loginAgainMessageShown) {
            val title = context.getString(R.string.splash_dialog_error_login_again_title)
            val message = context.getString(R.string.splash_dialog_error_login_again_message)
            val buttonConfigs = listOf(
                MDSAlert.AlertButtonConfig.Understood(
                    id = BUTTON_ID_DIALOG_FORCE_LOGOUT_GOT_IT,
                    text = context.getString(R.string.generic_got_it)
                )
            )
            val alertConfig = MDSAlert.AlertConfig(
                title = title,
                message = message,
                buttonConfigs = buttonConfigs,
                isCancelable = false
            )
            MDSAlert.show(TAG_DIALOG_FORCE_LOGOUT, supportFragmentManager, alertConfig)
            loginAgainMessageShown = true
        }
    }

    /**
     * Offers a single Retry button. Its click is passed to the presenter through
     * updateErrorWithRetryDialogClicked.
     */
    override fun showUpdateErrorWithRetryMessage(context: Context) {
        if (!updateErrorWithRetryMessageShown) {
            val message = context.getString(R.string.splash_error_no_configurations_message)
            val buttonConfigs = listOf(
                MDSAlert.AlertButtonConfig.Proceed(
                    id = BUTTON_ID_DIALOG_UPDATE_ERROR_WITH_RETRY,
                    text = context.getString(R.string.generic_retry)
                )
            )
            val alertConfig = MDSAlert.AlertConfig(
                title = "",
                message = message,
                buttonConfigs = buttonConfigs,
                isCancelable = false
            )
            MDSAlert.show(TAG_DIALOG_UPDATE_ERROR_WITH_RETRY, supportFragmentManager, alertConfig)
            updateErrorWithRetryMessageShown = true
        }
    }

    override fun showAutoLoginAlreadyLoggedMessage(context: Context) {
        if (!autoLoginAlreadyLoggedMessageShown) {
            val title = context.getString(R.string.splash_automatic_login_user_logged_in_title)
            val message = context.getString(R.string.splash_automatic_login_user_logged_in_message)
            // The Cancel button is listed before Proceed. Only the Proceed id counts as OK in
            // onAlertButtonClick, and every other id there falls through to the cancel callback.
            val buttonConfigs = listOf(
                MDSAlert.AlertButtonConfig.Cancel(
                    id = BUTTON_ID_DIALOG_AUTO_LOGIN_ALREADY_LOGGED_CANCEL,
                    text = context.getString(R.string.generic_cancel)
                ),
                MDSAlert.AlertButtonConfig.Proceed(
                    id = BUTTON_ID_DIALOG_AUTO_LOGIN_ALREADY_LOGGED_OK,
                    text = context.getString(R.string.generic_got_it)
                )
            )
            val alertConfig = MDSAlert.AlertConfig(
                title = title,
                message = message,
                buttonConfigs = buttonConfigs,
                isCancelable = false
            )
            MDSAlert.show(
                TAG_DIALOG_AUTO_LOGIN_ALREADY_LOGGED,
                supportFragmentManager,
                alertConfig
            )
            autoLoginAlreadyLoggedMessageShown = true
        }
    }

    override fun showAutoLoginAlreadyVerifiedMessage(context: Context) {
        if (!autoLoginAlreadyVerifiedMessageShown) {
            // Uses the login module's "account already exists" strings, not splash-specific ones.
            val title =
                context.getString(R.string.login_login_dialog_error_account_already_exists_title)
            val message =
                context.getString(R.string.login_login_dialog_error_account_already_exists_message)
            val buttonConfigs = listOf(
                MDSAlert.AlertButtonConfig.Understood(
                    id = BUTTON_ID_DIALOG_AUTO_LOGIN_ALREADY_VERIFIED_OK,
                    text = context.getString(R.string.generic_got_it)
                )
            )
            val alertConfig = MDSAlert.AlertConfig(
                title = title,
                message = message,
                buttonConfigs = buttonConfigs,
                isCancelable = false
            )
            MDSAlert.show(
                TAG_DIALOG_AUTO_LOGIN_ALREADY_VERIFIED,
                supportFragmentManager,
                alertConfig
            )
            autoLoginAlreadyVerifiedMessageShown = true
        }
    }

    override fun showAutoLoginErrorMessage(context: Context) {
        if (!autoLoginErrorMessageShown) {
            val title = context.getString(R.string.login_login_dialog_auto_login_error_title)
            val message = context.getString(R.string.login_login_dialog_auto_login_error_message)
            val buttonConfigs = listOf(
                MDSAlert.AlertButtonConfig.Understood(
                    id = BUTTON_ID_DIALOG_AUTO_LOGIN_ERROR_OK,
                    text = context.getString(R.string.generic_got_it)
                )
            )
            val alertConfig = MDSAlert.AlertConfig(
                title = title,
                message = message,
                buttonConfigs = buttonConfigs,
                isCancelable = false
            )
            MDSAlert.show(TAG_DIALOG_AUTO_LOGIN_ERROR, supportFragmentManager, alertConfig)
            autoLoginErrorMessageShown = true
        }
    }

    override fun showResetPasswordAlreadyLoggedMessage(context: Context) {
        if (!resetPasswordAlreadyLoggedMessageShown) {
            val title = context.getString(R.string.splash_reset_password_user_logged_in_title)
            val message = context.getString(R.string.splash_reset_password_user_logged_in_message)
            // Same two-button layout as the auto-login dialog. Its ids are kept distinct so the
            // reset-password callbacks are told apart by tag and then by button id.
            val buttonConfigs = listOf(
                MDSAlert.AlertButtonConfig.Cancel(
                    id = BUTTON_ID_DIALOG_RESET_ALREADY_LOGGED_CANCEL,
                    text = context.getString(R.string.generic_cancel)
                ),
                MDSAlert.AlertButtonConfig.Proceed(
                    id = BUTTON_ID_DIALOG_RESET_ALREADY_LOGGED_OK,
                    text = context.getString(R.string.generic_got_it)
                )
            )
            val alertConfig = MDSAlert.AlertConfig(
                title = title,
                message = message,
                buttonConfigs = buttonConfigs,
                isCancelable = false
            )
            MDSAlert.show(
                TAG_DIALOG_RESET_ALREADY_LOGGED,
                supportFragmentManager,
                alertConfig
            )
            resetPasswordAlreadyLoggedMessageShown = true
        }
    }

    //endregion

    //region MDS AlertListener implementation

    override fun onAlertButtonClick(tag: String?, buttonId: Int) {
        // Every shown flag is cleared before dispatch, whichever dialog was clicked. The presenter
        // can then show any dialog again, even the same one, from within its click callback.
        appStatusMessageShown = false
        loginAgainMessageShown = false
        autoLoginAlreadyLoggedMessageShown = false
        autoLoginAlreadyVerifiedMessageShown = false
        autoLoginErrorMessageShown = false
        resetPasswordAlreadyLoggedMessageShown = false
        updateErrorWithRetryMessageShown = false
        // A tag not listed here is ignored after the flags are cleared. For example, tag
        // "dialogAutoLoginError" with button id 7 calls autoLoginErrorDialogButtonClicked, and the
        // button id is not checked.
        when (tag) {
            // Only this callback receives the activity as an argument. The other presenter
            // callbacks take no arguments.
            TAG_DIALOG_APP_STATUS -> presenter.appStatusDialogClicked(this)
            TAG_DIALOG_FORCE_LOGOUT -> presenter.loginAgainDialogClicked()
            TAG_DIALOG_AUTO_LOGIN_ALREADY_LOGGED -> {
                when (buttonId) {
                    // Any button id other than 4, whether 5 or an unexpected value, is handled as
                    // Cancel.
                    BUTTON_ID_DIALOG_AUTO_LOGIN_ALREADY_LOGGED_OK -> presenter.autoLoginAlreadyLoggedDialogOkButtonClicked()
                    else -> presenter.autoLoginAlreadyLoggedDialogCancelButtonClicked()
                }
            }
            TAG_DIALOG_AUTO_LOGIN_ALREADY_VERIFIED -> {
                presenter.autoLoginAlreadyVerifiedDialogButtonClicked()
            }
            TAG_DIALOG_AUTO_LOGIN_ERROR -> presenter.autoLoginErrorDialogButtonClicked()
            TAG_DIALOG_RESET_ALREADY_LOGGED -> {
                when (buttonId) {
                    // Any button id other than 8, whether 9 or an unexpected value, is handled as
                    // Cancel.
                    BUTTON_ID_DIALOG_RESET_ALREADY_LOGGED_OK -> presenter.resetPasswordAlreadyLoggedDialogButtonOkClicked()
                    else -> presenter.resetPasswordAlreadyLoggedDialogButtonCancelClicked()
                }
            }
            TAG_DIALOG_UPDATE_ERROR_WITH_RETRY -> presenter.updateErrorWithRetryDialogClicked()
        }
    }

    //endregion

    //region Notification data retrieval

    private fun retrieveNotificationId(): String? =
        intent.extras.getStringOrNull(EXTRA_STARTED_NOTIFICATION_ID)

    /**
     * intent.extras may be null on a launch without extras, and the nullable-receiver extension is
     * relied on here to return a String? in that case.
     */
    private fun retrieveNotificationLabel(): String? =
        intent.extras.getStringOrNull(EXTRA_STARTED_NOTIFICATION_LABEL)

    /**
     * Read under the same key that getCallingIntent writes, so renaming the constant must happen
     * on both the write side and the read side together.
     */
    private fun retrieveNotificationPublicationCode(): String? =
        intent.extras.getStringOrNull(EXTRA_STARTED_NOTIFICATION_PUBLICATION_CODE)

    //endregion
}
