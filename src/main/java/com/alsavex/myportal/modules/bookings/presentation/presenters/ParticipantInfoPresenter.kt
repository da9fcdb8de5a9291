/*
 * Loads one booking, found by its number, for the participant info view by running BookingUseCase
 * in the presenter's coroutine scope. A success passes the booking to success and a failure passes
 * its exception to error. The single bookingJob field keeps loads from overlapping.
 */
package com.alsavex.myportal.modules.bookings.presentation.presenters

import android.content.Context

import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.modules.bookings.domain.usecases.BookingUseCase
import com.alsavex.myportal.modules.bookings.presentation.views.ParticipantInfoView
import com.welriria.core.classes.Result
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.extensions.exhaustive
import com.welriria.core.extensions.isCompletedOrNull
import com.welriria.core.presentation.base.LoadingMvpPresenter

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Participant info presenter.
 */
class ParticipantInfoPresenter(
  context: Context,
  private val bookingNumber: Long,
  private val dispatchers: DispatcherProvider = DefaultDispatcherProvider
) : LoadingMvpPresenter<Booking, ParticipantInfoView>(context) {

  // region - MvpPresenter

  private var bookingJob: Job? = null

  /**
   * Loads the data calling the Use Case.
   */
  override fun loadData() {
    // A call made while the last load is still running is ignored.
    if (bookingJob.isCompletedOrNull()) {
      // Keeping the job lets the guard above detect a load in progress.
      bookingJob = presenterScope.launch {
        // Each load builds a fresh BookingUseCase, with the injected dispatchers passed through.
        when (val result = BookingUseCase(context, bookingNumber, dispatchers = dispatchers).execute()) {
          is Result.Success -> success(result.data)
          is Result.Error -> error(result.exception)
        }.exhaustive
      }
    }
  }

  // endregion
}
