/*
 * Loads the list of library licenses for the licenses view. loadData launches a coroutine in
 * presenterScope that runs LicensesUseCase with the injected dispatchers. It hands a Success to
 * success and an Error to error, both inherited from LoadingMvpPresenter. licenseJob is the only
 * state kept, and it stops a second load from starting while one is still running.
 */
package com.alsavex.myportal.modules.about.presentation.presenters

import android.content.Context
import com.alsavex.myportal.modules.about.domain.entities.LibraryLicense
import com.alsavex.myportal.modules.about.domain.usecases.LicensesUseCase
import com.alsavex.myportal.modules.about.presentation.views.AboutLicensesView
import com.welriria.core.classes.Result
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.extensions.exhaustive
import com.welriria.core.extensions.isCompletedOrNull
import com.welriria.core.presentation.base.LoadingMvpPresenter
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The dispatcher provider is passed on to LicensesUseCase; callers that give none get
 * DefaultDispatcherProvider.
 */
class AboutLicensesPresenter(
  context: Context,
  private val dispatchers: DispatcherProvider = DefaultDispatcherProvider
) : LoadingMvpPresenter<List<LibraryLicense>, AboutLicensesView>(context) {

  /**
   * Holds the most recent load job; while it is active, further loadData calls do nothing.
   */
  var licenseJob: Job? = null

  override fun loadData() {
    // Only start a new load when no previous one is still running
    if (licenseJob.isCompletedOrNull()) {
      licenseJob = presenterScope.launch {
        // A fresh use case is built on every load, and the when is used as a value so both Result
        // branches are handled.
        when (val result = LicensesUseCase(context, dispatchers).execute()) {
          is Result.Success -> success(result.data)
          is Result.Error -> error(result.exception)
        }.exhaustive
      }
    }
  }
}
