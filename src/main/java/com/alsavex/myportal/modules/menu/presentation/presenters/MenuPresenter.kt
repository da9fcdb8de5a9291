package com.alsavex.myportal.modules.menu.presentation.presenters

import android.content.Context
import android.os.Looper

import androidx.fragment.app.Fragment

import com.alsavex.myportal.common.MyPortalPreferences
import com.alsavex.myportal.configurations.MyPortalNavigator
import com.alsavex.myportal.events.LoginSuccess
import com.alsavex.myportal.modules.articles.domain.usecases.NonReadArticlesUseCase
import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.modules.menu.presentation.MenuBookingListStatus
import com.alsavex.myportal.modules.menu.presentation.views.MenuView
import com.alsavex.myportal.modules.newsletters.domain.NewslettersSubscriptionReminder
import com.alsavex.myportal.modules.newsletters.domain.usecases.NewsletterSubscribeUseCase
import com.alsavex.myportal.modules.notifications.data.NotificationsDataProvider
import com.alsavex.myportal.modules.notifications.domain.usecases.AddPushNotificationTokenUseCase
import com.alsavex.myportal.modules.notifications.domain.usecases.GetPushNotificationTokenUseCase
import com.alsavex.myportal.modules.users.domain.entities.Benefit
import com.alsavex.myportal.modules.vouchers.domain.entities.Voucher
import com.welriria.core.classes.Result
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.domain.usecase.SyncUseCaseExecutor
import com.welriria.core.domain.usecase.UseCase
import com.welriria.core.domain.usecase.UseCaseFactory
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.eventbus.EventBus
import com.welriria.core.extensions.exhaustive
import com.welriria.core.extensions.isCompletedOrNull
import com.welriria.core.extensions.launchNonCancellable
import com.welriria.core.presentation.base.LoadingMvpPresenter

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

class MenuPresenter(
    context: Context,
    private val myPortalNavigator: MyPortalNavigator,
    private val loadNonReadArticles: Boolean,
    private val logoutUseCaseFactory: UseCaseFactory,
    private val newslettersPublicationCode: String,
    private val dispatchers: DispatcherProvider = DefaultDispatcherProvider
) : LoadingMvpPresenter<Map<String, String>, MenuView>(context), KodeinAware {

    override val kodein by kodein(context)

    private var nonReadArticles = 0

    private var logoutUseCase: UseCase? = null

    private var logoutStatus: LogoutStatus = LogoutStatus.DEFAULT

    private var nonReadArticlesJob: Job? = null

    private val userLoginSuccess = AtomicBoolean(false)

    private val newsletterSubscriptionRequestVisible = AtomicBoolean(false)

    private val newsletterSubscriptionLoadingVisible = AtomicBoolean(false)

    private val newsletterSubscriptionSuccessVisible = AtomicBoolean(false)

    private var newslettersSubscribeJob: Job? = null

    private val registerPushNotificationsEnabled: Boolean by instance(tag = "DI_NOTIFICATIONS_MODULE_REGISTER_TOKEN_ENABLED")

    private val userCatalog: UserCatalog by instance(tag = "DI_CONFIGURATIONS_USER_CATALOG")

    private val catalogConfigurations: CatalogConfigurations by instance(tag = "DI_CONFIGURATIONS_CATALOG_CONFIGURATIONS")

    private val bookingListLoadingStatus = MenuBookingListStatus(0)

    private var bookingStatusChangedWithoutReloadView = false

    private val myPortalPreferences = MyPortalPreferences(context)

    val userEmail = myPortalPreferences.userEmail

    var selectedContactDomain: String = userCatalog.currentContactDomain

    init {
        if (isUserAuthenticated()) {
            val newslettersSubscriptionReminder = NewslettersSubscriptionReminder(context)
            // The request dialog starts visible only for a logged-in user, and only when the
            // reminder reports that it is due for this publication code.
            newsletterSubscriptionRequestVisible.set(newslettersSubscriptionReminder.appExecuted(context, newslettersPublicationCode))
        }
    }

    override fun loadData() {
        success(catalogConfigurations.getAllContactDomains())
    }

    /**
     *  Logout
     */

    fun isUserAuthenticated(): Boolean = myPortalPreferences.getIsUserLogged()

    fun getPackageName(): String = bookingListLoadingStatus.packageName

    fun logout() {
        // A second logout cancels the previous use case, so only the latest result updates
        // logoutStatus.
        logoutUseCase?.cancel(true)
        logoutUseCase = logoutUseCaseFactory.newUseCase().apply {
            setOnSuccessListener { _, _ ->
                logoutStatus = LogoutStatus.SUCCESS
                if (isViewAttached) {
                    doLogoutSuccess()
                }
            }
            setOnErrorListener { _, _ ->
                logoutStatus = LogoutStatus.ERROR
                if (isViewAttached) {
                    doLogoutError()
                }
            }
            // Listeners are delivered on the main looper, so logoutStatus and view calls happen on
            // the UI thread.
            execute(Looper.getMainLooper(), SyncUseCaseExecutor())
        }
    }

    fun onBookingListLoadingLoadSuccess(
        currentBookings: List<Booking>,
        previousBookings: List<Booking>,
        vouchers: List<Voucher>,
        benefits: List<Benefit>
    ) {
        // The previous status is captured before the update so that reloadCurrentMenuItem can tell
        // whether anything changed.
        val oldBookingListLoadingStatus = bookingListLoadingStatus.status
        bookingListLoadingStatus.setStatusByBookingsAndVouchersAndBenefits(
            currentBookings,
            previousBookings,
            vouchers,
            benefits
        )
        reloadCurrentMenuItem(oldBookingListLoadingStatus)
    }

    fun onBookingListLoadingLoadError() {
        val oldBookingListLoadingStatus = bookingListLoadingStatus.status
        // 5 is the error status of the booking list loading
        bookingListLoadingStatus.status = 5
        reloadCurrentMenuItem(oldBookingListLoadingStatus)
    }

    fun provideSearchFragment(): Fragment = myPortalNavigator.externalProvideSearchFragment()

    fun provideBookingListFragment(voucherDetailOpenWebsite: Boolean, benefitOpenWebsite: Boolean): Fragment {
        return when {
            mustShowBookingLoading() -> myPortalNavigator.provideBookingsListLoadingFragment()
            // The overview branch force-unwraps bookingNumber and publicationCode. It relies on
            // mustShowBookingOverview being true only when the status has those values set.
            mustShowBookingOverview() -> myPortalNavigator.provideBookingOverviewFragment(
                bookingNumber = bookingListLoadingStatus.bookingNumber!!,
                bookingDate = bookingListLoadingStatus.bookingDate,
                publicationCode = bookingListLoadingStatus.publicationCode!!
            )
            else -> myPortalNavigator.provideBookingsListFragment(voucherDetailOpenWebsite, benefitOpenWebsite)
        }
    }

    fun provideHelpFragment(): Fragment {
        return when {
            mustShowHelpLoading() -> myPortalNavigator.provideBookingsListLoadingFragment()
            // Here requireNotNull throws IllegalArgumentException instead of an NPE if the detail
            // status is reached without a booking number or publication code.
            mustShowHelpDetail() -> myPortalNavigator.provideBookingDetailHelpFragment(
                bookingNumber = requireNotNull(bookingListLoadingStatus.bookingNumber),
                publicationCode = requireNotNull(bookingListLoadingStatus.publicationCode)
            )
            else -> myPortalNavigator.provideBookingListHelpFragment()
        }
    }

    fun provideAboutFragment(): Fragment = myPortalNavigator.provideAboutFragment()

    fun provideArticlesListFragment(): Fragment =
        myPortalNavigator.provideArticlesListFragment(userCatalog.currentPublicationCode)

    fun provideEmergencyFragment(publicationCode: String, keyword: String?): Fragment =
        myPortalNavigator.provideFaqListFragment(
            publicationCode = publicationCode,
            parentId = null,
            keyword = keyword,
            showOnlyFaq = true
        )

    fun provideLoginRequiredFragment(): Fragment = myPortalNavigator.provideLoginRequiredFragment()

    fun provideHealthAndSafetyFragment(): Fragment = myPortalNavigator.provideHealthAndSafetyFragment()

    /**
     *  Newsletter subscription
     */
    fun onNewsletterSubscriptionRequestAccepted() {
        newsletterSubscriptionRequestVisible.set(false)
        showNewsletterSubscriptionLoading()
        executeNewslettersSubscribe()
    }

    fun onNewsletterSubscriptionRequestLater() {
        // "Later" only hides the dialog for this presenter. The reminder stays active, unlike
        // "ignore", which also disables it.
        newsletterSubscriptionRequestVisible.set(false)
    }

    fun onNewsletterSubscriptionRequestIgnore() {
        newsletterSubscriptionRequestVisible.set(false)
        disableNewslettersReminder()
    }

    fun onNewsletterSubscriptionSuccessDismissed() {
        newsletterSubscriptionSuccessVisible.set(false)
    }

    fun onArticlesMenuItemClicked() {
        // Opening the articles menu clears the badge locally. No reload is started, because the
        // job already exists.
        nonReadArticles = 0
        showNonReadArticles()
    }

    fun onContactDomainSelected(contactDomain: String) {
        // The selection is kept locally and also written to the shared user catalog, which is the
        // source for the initial value of selectedContactDomain.
        selectedContactDomain = contactDomain
        userCatalog.currentContactDomain = contactDomain
    }

    private fun mustShowBookingLoading(): Boolean = MenuBookingListStatus.mustShowBookingLoading(bookingListLoadingStatus.status)

    private fun mustShowHelpLoading(): Boolean = MenuBookingListStatus.mustShowHelpLoading(bookingListLoadingStatus.status)

    fun mustShowBookingOverview(): Boolean = MenuBookingListStatus.mustShowBookingOverview(
        bookingListLoadingStatus.status,
        bookingListLoadingStatus.hasVouchers,
        bookingListLoadingStatus.hasBenefits
    )

    private fun mustShowHelpDetail(): Boolean = MenuBookingListStatus.mustShowHelpDetail(bookingListLoadingStatus.status)

    private fun doLoginSuccess() {
        if (isViewAttached) {
            userLoginSuccess.set(false)
            view?.loginSuccess()
        }
    }

    private fun doLogoutError() {
        logoutStatus = LogoutStatus.DEFAULT
        view?.showLogoutError()
    }

    private fun doLogoutSuccess() {
        view?.logoutSuccess()
    }

    @Synchronized
    private fun showNewsletterSubscriptionRequest() {
        newsletterSubscriptionRequestVisible.set(true)
        view?.showNewsletterSubscriptionRequest()
    }

    @Synchronized
    private fun showNewsletterSubscriptionLoading() {
        newsletterSubscriptionLoadingVisible.set(true)
        view?.showNewsletterSubscriptionLoading()
    }

    @Synchronized
    private fun hideNewsletterSubscriptionLoading() {
        newsletterSubscriptionLoadingVisible.set(false)
        view?.hideNewsletterSubscriptionLoading()
    }

    @Synchronized
    private fun showNewsletterSubscriptionSuccess() {
        newsletterSubscriptionSuccessVisible.set(true)
        view?.showNewsletterSubscriptionSuccess()
    }

    private fun showNonReadArticles() {
        view?.showNonReadArticlesBadge(nonReadArticles)
    }

    private fun loadNonReadArticles() {
        // The articles count is loaded at most once per presenter, because the job is never reset,
        // and only when the constructor flag enables it.
        if (nonReadArticlesJob == null && loadNonReadArticles) {
            nonReadArticlesJob = presenterScope.launch {
                when (val result =
                    NonReadArticlesUseCase(context, userCatalog.currentPublicationCode, dispatchers).execute()) {
                    is Result.Success -> {
                        nonReadArticles = result.data
                        showNonReadArticles()
                    }
                    is Result.Error -> {
                        // On error the badge falls back to zero instead of keeping a stale count.
                        nonReadArticles = 0
                        showNonReadArticles()
                    }
                }.exhaustive
            }
        }
    }

    private fun reloadCurrentMenuItem(oldBookingListLoadingStatus: Int) {
        // A reload is triggered only when the status value actually changed. Identical results
        // arriving repeatedly do not refresh the menu.
        if (oldBookingListLoadingStatus != bookingListLoadingStatus.status) {
            if (isViewAttached) {
                forceReloadCurrentMenuItem()
            } else {
                // Without a view the reload is deferred. onAttachView checks this flag and
                // performs it later.
                bookingStatusChangedWithoutReloadView = true
            }
        }
    }

    @Synchronized
    private fun forceReloadCurrentMenuItem() {
        if (isViewAttached) {
            bookingStatusChangedWithoutReloadView = false
            view?.onFakeLoadingStatusChange()
        }
    }

    /**
     * Register push token
     */
    fun registerPushNotificationsToken() {
        if (registerPushNotificationsEnabled) {
            // Registration runs non-cancellable, so leaving the screen does not abort a token
            // upload that has already started.
            presenterScope.launchNonCancellable {
                when (val result = GetPushNotificationTokenUseCase(context, dispatchers).execute()) {
                    is Result.Success -> {
                        val installationId = result.data.installationId
                        val token = result.data.token
                        // A token is registered only when both the installation id and the token
                        // are non-blank. A failure to get the token is ignored silently.
                        if (installationId.isNotBlank() && token.isNotBlank()) {
                            AddPushNotificationTokenUseCase(
                                notificationsDataProvider = NotificationsDataProvider(context),
                                installationId = installationId,
                                token = token,
                                dispatchers = dispatchers
                            ).execute()
                        }
                    }
                    is Result.Error -> {}
                }
            }
        }
    }

    private fun executeNewslettersSubscribe() {
        // A new subscribe request starts only when no earlier one is still running. Repeated taps
        // while loading are ignored.
        if (newslettersSubscribeJob.isCompletedOrNull()) {
            newslettersSubscribeJob = presenterScope.launch {
                val userEmail = MyPortalPreferences(context).userEmail
                val result = NewsletterSubscribeUseCase(
                    context = context,
                    publicationCode = newslettersPublicationCode,
                    email = userEmail,
                    dispatchers = dispatchers
                ).execute()
                // A failed request only hides the loading dialog and keeps the reminder active.
                if (result is Result.Error) {
                    hideNewsletterSubscriptionLoading()
                    return@launch
                }
                // On success the reminder is disabled, and after the 1500 ms pause the
                // loading dialog is swapped for the success dialog.
                delay(1500)
                disableNewslettersReminder()
                // The loading flag is cleared before the success flag is set, so a reattach in
                // between shows only one of the two dialogs.
                hideNewsletterSubscriptionLoading()
                showNewsletterSubscriptionSuccess()
            }
        }
    }

    private fun disableNewslettersReminder() {
        NewslettersSubscriptionReminder(context).disableReminder()
    }

    /**
     *  Lifecycle
     */

    override fun onCreate() {
        super.onCreate()
        // Push registration is attempted only for an already logged-in user when the presenter is
        // created.
        if (isUserAuthenticated()) {
            registerPushNotificationsToken()
        }
        // The subscription is bound to presenterScope, so it ends with the presenter. The flag is
        // set first so that a login arriving while detached is replayed on attach.
        EventBus.subscribe(this, LoginSuccess::class, presenterScope) {
            userLoginSuccess.set(true)
            doLoginSuccess()
        }
    }

    override fun onAttachView(view: MenuView) {
        super.onAttachView(view)
        loadNonReadArticles()
        showNonReadArticles()
        // Booking status changes that happened while detached are applied here, so the view
        // reloads its current menu item once after reattaching.
        if (bookingStatusChangedWithoutReloadView) {
            forceReloadCurrentMenuItem()
        }
        // The newsletter flags hold dialog state across detach and reattach. Each flag that is
        // still set redraws its dialog on the new view. Loading and success can both be set for a
        // moment, and they are replayed in that order.
        if (newsletterSubscriptionRequestVisible.get()) {
            showNewsletterSubscriptionRequest()
        }
        if (newsletterSubscriptionLoadingVisible.get()) {
            showNewsletterSubscriptionLoading()
        }
        if (newsletterSubscriptionSuccessVisible.get()) {
            showNewsletterSubscriptionSuccess()
        }
        // A LoginSuccess event received while detached leaves the flag set. doLoginSuccess clears
        // it only when a view is attached, so the event is delivered exactly once.
        if (userLoginSuccess.get()) {
            doLoginSuccess()
        }
        // Replays a logout result that arrived while no view was attached. An error is shown once
        // and then reset to DEFAULT by doLogoutError, while SUCCESS stays set and is shown again
        // on every later attach.
        when(logoutStatus) {
            LogoutStatus.SUCCESS -> doLogoutSuccess()
            LogoutStatus.ERROR -> doLogoutError()
            LogoutStatus.DEFAULT -> {}
        }.exhaustive
    }

    enum class LogoutStatus {
        DEFAULT,
        SUCCESS,
        ERROR
    }
}
