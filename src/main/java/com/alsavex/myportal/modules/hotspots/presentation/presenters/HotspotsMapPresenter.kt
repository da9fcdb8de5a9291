/*
 * Loads the hotspots for one booking in two chained steps. BookingAndAccommodationsUseCase first
 * fetches the booking and its accommodations. HotspotsAndFiltersUseCase then fetches hotspots and
 * filters for the city of the selected accommodation. The booking and a
 * BookingAccommodationsDatesManager are kept as state and feed the derived selectedAccommodation,
 * selectedCityId and publicationCode properties, which the direction, filter-navigation and
 * accommodation-change actions read. Each job runs in presenterScope and is skipped while
 * isCompletedOrNull does not hold for its previous run.
 */
package com.alsavex.myportal.modules.hotspots.presentation.presenters

import android.content.Context
import android.content.Intent

import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment

import com.alsavex.myportal.R
import com.alsavex.myportal.configurations.MyPortalNavigator
import com.alsavex.myportal.modules.bookings.domain.entities.Accommodation
import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.modules.bookings.domain.usecases.BookingAndAccommodationsUseCase
import com.alsavex.myportal.modules.bookings.presentation.BookingAccommodationsDatesManager
import com.alsavex.myportal.modules.hotspots.domain.entities.Filter
import com.alsavex.myportal.modules.hotspots.domain.usecases.HotspotsAndFiltersUseCase
import com.alsavex.myportal.modules.hotspots.presentation.views.HotspotsMapView
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.classes.Result
import com.welriria.core.data.exception.UnavailableException
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.extensions.exhaustive
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.extensions.isCompletedOrNull
import com.welriria.core.presentation.base.LoadingMvpPresenter
import com.welriria.core.utils.DateUtils
import com.welriria.core.utils.IntentUtils

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HotspotsMapPresenter(
    context: Context,
    private val myPortalNavigator: MyPortalNavigator,
    private val bookingNumber: Long,
    private val dispatchers: DispatcherProvider = DefaultDispatcherProvider
) : LoadingMvpPresenter<HotspotsMapView.LoadingResponse, HotspotsMapView>(context) {

    private var bookingAndAccommodationsJob: Job? = null
    private var hotspotsAndFiltersJob: Job? = null
    /**
     * Stays null until a booking load succeeds with a non-null booking and a non-empty
     * accommodation list. Until then the two public getters return false and null, and
     * selectedAccommodation returns null.
     */
    private var accommodationsManager: BookingAccommodationsDatesManager? = null
    /**
     * Null means no explicit choice, so the accommodation matching DateUtils.today is used. Only
     * changeAccommodation sets it.
     */
    private var selectedAccommodationId: Long? = null
    private var booking: Booking? = null
    val isMultiAccommodationBooking: Boolean
        get() = if (accommodationsManager != null) accommodationsManager!!.isMultipleCitiesBooking() else false
    val accommodations: List<Accommodation>?
        get() = if (accommodationsManager != null) accommodationsManager!!.getAccommodationsOrdered() else null

    /**
     * Hotspots are never requested directly; they are only reached as the second step after the
     * booking request succeeds.
     */
    override fun loadData() {
        loadBookingAndAccommodations()
    }

    override fun showErrorMessage(exception: Throwable?) {
        if (isViewAttached) {
            view?.showError(
                context.getString(
                    R.string.hotspots_map_no_hotspots
                )
            )
        }
    }

    private fun loadBookingAndAccommodations() {
        if (bookingAndAccommodationsJob.isCompletedOrNull()) {
            bookingAndAccommodationsJob = presenterScope.launch {
                val result = BookingAndAccommodationsUseCase(
                    context,
                    bookingNumber,
                    false,
                    dispatchers
                ).execute()
                // A success with a non-null booking and at least one accommodation continues to
                // the hotspot request. A null booking or an empty list reports
                // UnavailableException, and a Result.Error forwards its own exception.
                when (result) {
                    is Result.Success -> {
                        booking = result.data.booking
                        val accommodations = result.data.accommodations
                        booking?.let {
                            // Initialize the util to manage the accommodations
                            if (accommodations.isNotEmpty()) {
                                // Prepare the util to select the cities related to each accommodation
                                accommodationsManager =
                                    BookingAccommodationsDatesManager(it, accommodations)
                                // The manager must be assigned before this call, because the city
                                // is resolved through selectedAccommodation, which is null without
                                // a manager.
                                loadHotspotsAndFilters(it)
                            } else {
                                // Without accommodations there is no city to load hotspots for
                                error(UnavailableException())
                            }
                        } ?: run { error(UnavailableException()) }
                    }
                    is Result.Error -> error(result.exception)
                }.exhaustive
            }
        }
    }

    private fun loadHotspotsAndFilters(booking: Booking) {
        val accommodation = selectedAccommodation
        val cityId = selectedCityId
        // The city comes from the same getter chain as the accommodation, so a null accommodation
        // also means a null city. Either being null, for example when getCurrentAccommodation
        // returns null for today, ends in UnavailableException.
        if (accommodation != null && cityId != null) {
            loadHotspotsAndFilters(cityId, booking.publicationCode)
        } else {
            error(UnavailableException())
        }
    }

    private fun loadHotspotsAndFilters(cityId: Long, publicationCode: String) {
        // While an earlier hotspot request is still running, this request is dropped, not queued.
        if (hotspotsAndFiltersJob.isCompletedOrNull()) {
            hotspotsAndFiltersJob = presenterScope.launch {
                val result = HotspotsAndFiltersUseCase(
                    context,
                    cityId,
                    publicationCode,
                    dispatchers
                ).execute()
                when (result) {
                    is Result.Success -> buildResultAndPublish(result.data)
                    is Result.Error -> error(result.exception)
                }.exhaustive
            }
        }
    }

    /**
     * Recomputed on every read. With no stored id it asks the manager for the accommodation
     * matching DateUtils.today; otherwise it looks up the stored id. Both paths give null while
     * the manager is absent.
     */
    private val selectedAccommodation: Accommodation?
        get() = accommodationsManager?.let { manager ->
            val id = selectedAccommodationId
            if (id == null) {
                manager.getCurrentAccommodation(
                    DateUtils.today
                )
            } else {
                manager.getAccommodation(
                    id
                )
            }
        }

    private val selectedCityId: Long?
        get() = selectedAccommodation?.city?.cityId
    private val publicationCode: String?
        get() = booking?.publicationCode

    private fun buildResultAndPublish(response: HotspotsAndFiltersUseCase.Response) {
        val hotspots = response.hotspots
        val filters = response.filters
        val hotspotsCount = hotspots.size
        // An empty list goes to error with a null exception, so the map never receives an empty
        // LoadingResponse. The count is simply hotspots.size, so 12 hotspots give a count of 12.
        if (hotspots.isEmpty()) {
            // Show the no hotspots message
            error(null)
        } else {
            // Display the hotspots received on the map
            success(HotspotsMapView.LoadingResponse(hotspots, filters, hotspotsCount))
        }
    }

    fun onGetDirectionSelected(
        context: Context,
        hotspotLatitude: Double?,
        hotspotLongitude: Double?,
        hotspotName: String?
    ) {
        // Both coordinates are required, and missing ones make the action do nothing; a null name
        // instead goes through getOrDefault. Analytics is tracked before the maps intent with the
        // booking's publication code, which is null before a booking has loaded.
        if (hotspotLatitude != null && hotspotLongitude != null) {
            SundioAnalytics.trackOpenAction(
                "HotspotDirectionGoogleMaps",
                null, publicationCode, bookingNumber
            )
            IntentUtils.openMaps(
                context, hotspotName.getOrDefault(), hotspotLatitude, hotspotLongitude
            )
        }
    }

    fun onOpenFiltersAction(
        fragment: Fragment,
        resultLauncher: ActivityResultLauncher<Intent>,
        filters: ArrayList<Filter>
    ) {
        val cityId = selectedCityId
        val publicationCode = this.publicationCode
        // Navigation needs a resolved city and a non-empty publication code; otherwise nothing
        // happens. The publication code is copied into a local first because a property with a
        // custom getter cannot be smart cast to String.
        if (cityId != null && !publicationCode.isNullOrEmpty()) {
            myPortalNavigator.navigateToHotspotsFilterForResult(
                fragment,
                resultLauncher,
                filters,
                cityId,
                publicationCode,
                bookingNumber
            )
        }
    }

    /**
     * From now on, storing the id makes selectedAccommodation use getAccommodation(id) instead of
     * the date-based choice. reload is then called to start a new load.
     */
    fun changeAccommodation(newAccommodation: Accommodation) {
        selectedAccommodationId = newAccommodation.accommodationId
        reload()
    }
}
