/*
 * Loads a booking's timeline for an MVP view. A timeline use case is built through a factory taken
 * from the Kodein container and run in the presenter's coroutine scope. Both public load calls go
 * through one private loadData, and they differ only in the forceRequest flag passed to the
 * factory. The single bookingTimelineJob field allows at most one load at a time. A success is
 * wrapped in LoadingResponse with the booking and its timeline items, and a failure's exception
 * goes to error.
 */
package com.alsavex.myportal.modules.bookings.presentation.presenters

import android.content.Context

import com.alsavex.myportal.configurations.ExternalPaymentsConfigurations
import com.alsavex.myportal.modules.bookings.domain.usecases.factories.BookingsDomainTimelineUseCaseFactory
import com.alsavex.myportal.modules.bookings.presentation.views.BookingTimelineView
import com.welriria.core.classes.Result
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.extensions.exhaustive
import com.welriria.core.extensions.isCompletedOrNull
import com.welriria.core.presentation.base.LoadingMvpPresenter

import java.util.Date

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

/**
 * Timeline MVP presenter.
 */
class BookingTimelinePresenter(
  context: Context,
  private val bookingNumber: Long,
  private val bookingDate: Date,
  private val publicationCode: String,
  private var today: Date,
  private val dispatchers: DispatcherProvider = DefaultDispatcherProvider
) : LoadingMvpPresenter<BookingTimelineView.LoadingResponse, BookingTimelineView>(context), KodeinAware {

  /**
   * The tagged instance delegates below resolve through this container, so each tag string must be
   * bound in the container reachable from the given context.
   */
  override val kodein: Kodein by kodein(context)

  // region Dependencies
  // Injects the module Use Case factory
  private val bookingsDomainTimelineUseCaseFactory: BookingsDomainTimelineUseCaseFactory by instance("DI_BOOKINGS_MODULE_TIMELINE_USE_CASE_FACTORY")
  // The user catalog
  private val userCatalog: UserCatalog by instance("DI_CONFIGURATIONS_USER_CATALOG")
  // The external payments configurations
  private val externalPaymentsConfigurations: ExternalPaymentsConfigurations by instance("DI_CONFIG_EXTERNAL_PAYMENTS_CONFIGURATIONS")
  // endregion


  // region - MvpPresenter

  private var bookingTimelineJob: Job? = null

  /**
   * Loads the data calling the Use Case.
   */
  override fun loadData() = loadData(forceRequest = false)

  /**
   * Force reload data.
   */
  fun forceReloadInBackground() = loadData(forceRequest = true)

  /**
   * Both loadData and forceReloadInBackground end here, and forceRequest reaches the factory
   * unchanged.
   */
  private fun loadData(forceRequest: Boolean) {
    // While the previous job is still running, the call is dropped, not queued, so a forced reload
    // issued during a normal load does nothing.
    if (bookingTimelineJob.isCompletedOrNull()) {
      // The launched job is stored at once so that the next call's guard sees it as active.
      bookingTimelineJob = presenterScope.launch {
        // A new use case is built on every load, and the when is used as a value with exhaustive
        // so that both Result cases must be handled.
        when (val result = retrieveTimeLineUseCase(forceRequest = forceRequest).execute()) {
          is Result.Success -> success(
            BookingTimelineView.LoadingResponse(result.data.booking, result.data.timelineItems)
          )
          is Result.Error -> error(result.exception)
        }.exhaustive
      }
    }
  }

  // endregion

  private fun retrieveTimeLineUseCase(forceRequest: Boolean) =
    bookingsDomainTimelineUseCaseFactory.provideTimeLineUseCaseInstance(
      publicationCode,
      context,
      today,
      bookingNumber,
      bookingDate,
      userCatalog,
      externalPaymentsConfigurations,
      dispatchers,
      forceRequest
    )
}
