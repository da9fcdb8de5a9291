/*
 * Loads a single accommodation and hands it to the view, either as data through success or as a
 * failure through error. loadData launches one coroutine in presenterScope that runs
 * AccommodationUseCase for the publication code and accommodation id.
 */
package com.alsavex.myportal.modules.bookings.presentation.presenters

import android.content.Context
import com.alsavex.myportal.modules.bookings.domain.entities.Accommodation
import com.alsavex.myportal.modules.bookings.domain.usecases.AccommodationUseCase
import com.alsavex.myportal.modules.bookings.presentation.views.AllFacilitiesView
import com.welriria.core.classes.Result
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.extensions.exhaustive
import com.welriria.core.extensions.isCompletedOrNull
import com.welriria.core.presentation.base.LoadingMvpPresenter
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AllFacilitiesPresenter(
    context: Context,
    private val publicationCode: String,
    private val accommodationId: Long,
    private val dispatchers: DispatcherProvider = DefaultDispatcherProvider
) : LoadingMvpPresenter<Accommodation, AllFacilitiesView>(context) {

    /**
     * Holds the running or finished load, so repeated loadData calls can be checked against it.
     */
    private var accommodationJob: Job? = null

    override fun loadData() {
        if (accommodationJob.isCompletedOrNull()) {
            accommodationJob = presenterScope.launch {
                val result = AccommodationUseCase(context, publicationCode, accommodationId,dispatchers = dispatchers).execute()
                // Using exhaustive makes the compiler reject this when if Result gains a case that
                // is not handled here.
                when (result) {
                    is Result.Success -> success(result.data)
                    is Result.Error -> error(result.exception)
                }.exhaustive
            }
        }
    }

}
