/*
 * Loads a booking's ski region for the slope map screen and hands it to the loading presenter base
 * as success or error. loadData first fetches the booking with its accommodations and wraps them
 * in a dates manager. It then resolves the chosen accommodation and uses its region's publication
 * code and id to fetch the SkiRegion. The screen can ask for the accommodations and whether the
 * booking spans several regions only after one load has succeeded. changeAccommodation records a
 * new choice and triggers a reload.
 */
package com.alsavex.myportal.modules.slopemaps.presentation.presenters

import android.content.Context
import com.alsavex.myportal.configurations.MyPortalNavigator
import com.alsavex.myportal.modules.bookings.domain.entities.Accommodation
import com.alsavex.myportal.modules.bookings.domain.usecases.BookingAndAccommodationsUseCase
import com.alsavex.myportal.modules.bookings.presentation.BookingAccommodationsDatesManager
import com.alsavex.myportal.modules.slopemaps.domain.entities.SkiRegion
import com.alsavex.myportal.modules.slopemaps.domain.usecases.SkiRegionUseCase
import com.alsavex.myportal.modules.slopemaps.presentation.views.SlopeMapDetailView
import com.welriria.core.classes.Result
import com.welriria.core.data.exception.UnavailableException
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.extensions.exhaustive
import com.welriria.core.extensions.isCompletedOrNull
import com.welriria.core.presentation.base.LoadingMvpPresenter
import com.welriria.core.utils.DateUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SlopeMapDetailPresenter(
    context: Context,
    private val myPortalNavigator: MyPortalNavigator,
    private val bookingNumber: Long,
    private val dispatchers: DispatcherProvider = DefaultDispatcherProvider
) : LoadingMvpPresenter<SkiRegion, SlopeMapDetailView>(context) {

    /**
     * Holds the running load, so a loadData call while it is still active is ignored instead of
     * starting a second fetch.
     */
    private var skiRegionJob: Job? = null
    /**
     * Stays null until changeAccommodation is called, which keeps the today-based default below in
     * use.
     */
    private var selectedAccommodationId: Long? = null
    private var accommodationsManager: BookingAccommodationsDatesManager? = null
    /**
     * Recomputed on every read, so it is null until a booking load has succeeded and may change
     * whenever the manager or selected id changes.
     */
    private val selectedAccommodation: Accommodation?
        get() {
            val accomManager = accommodationsManager
            return if (accomManager == null) {
                null
            } else {
                // Without an explicit selection, fall back to the accommodation of today
                val accommodationId = selectedAccommodationId
                if (accommodationId == null) {
                    accomManager.getCurrentAccommodation(DateUtils.today)
                } else {
                    accomManager.getAccommodation(accommodationId)
                }
            }
        }

    override fun loadData() {
        if (skiRegionJob.isCompletedOrNull()) {
            skiRegionJob = presenterScope.launch {
                val bookingAndAccommodationsResult =
                    BookingAndAccommodationsUseCase(context, bookingNumber, dispatchers = dispatchers).execute()
                when (bookingAndAccommodationsResult) {
                    is Result.Success -> {
                        val data = bookingAndAccommodationsResult.data
                        // Replaced on each successful load, so a stored accommodation id is looked
                        // up in the latest booking data.
                        accommodationsManager = BookingAccommodationsDatesManager(data.booking, data.accommodations)
                        val regionId: Long? = selectedAccommodation?.region?.regionId
                        val publicationCode: String? = selectedAccommodation?.region?.publicationCode

                        // If the resolved accommodation has no region, or its region lacks either
                        // value, the screen gets an UnavailableException and no region is fetched.
                        if (publicationCode == null || regionId == null) {
                            error(UnavailableException())
                        } else {
                            val regionResult =
                                SkiRegionUseCase(context, publicationCode, regionId, dispatchers).execute()
                            when (regionResult) {
                                is Result.Success -> success(regionResult.data)
                                is Result.Error -> error(regionResult.exception)
                            }.exhaustive
                        }
                    }
                    is Result.Error -> error(bookingAndAccommodationsResult.exception)
                }
            }
        }
    }

    fun onImageSelected(context: Context, imagesTitles: List<String>, imagesUrls: List<String>) {
        myPortalNavigator.navigateToImageGallery(context, 0, imagesTitles, imagesUrls)
    }

    /**
     * Returns false before the first successful load, when no manager exists yet.
     */
    fun isMultiAccommodationBooking(): Boolean = accommodationsManager?.isMultipleRegionsBooking() ?: false
    fun getAccommodations(): List<Accommodation>? = accommodationsManager?.getAccommodationsOrdered()
    /**
     * Only the id is stored, so after the reload the accommodation is looked up again in the
     * freshly loaded booking data.
     */
    fun changeAccommodation(newAccommodation: Accommodation) {
        selectedAccommodationId = newAccommodation.accommodationId
        reload()
    }
}
