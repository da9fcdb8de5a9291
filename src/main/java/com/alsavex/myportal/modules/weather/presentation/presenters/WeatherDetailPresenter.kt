/*
 * Loads a booking with its accommodations, picks one accommodation, then fetches a summer or
 * winter forecast for that accommodation's city and passes it to the view through success or
 * error. loadData starts the booking load. When that load succeeds, it builds the dates manager
 * and then calls loadWeather. loadWeather picks the forecast use case from the weather type
 * configured for the booking's publication code. The manager, the selected accommodation id and
 * three jobs are mutable state shared across these steps, and changeAccommodation changes the id
 * before calling reload.
 */
package com.alsavex.myportal.modules.weather.presentation.presenters

import android.content.Context
import com.alsavex.myportal.modules.bookings.configurations.BookingsConfigurations
import com.alsavex.myportal.modules.bookings.configurations.BookingsConfigurationsAdapter
import com.alsavex.myportal.modules.bookings.domain.entities.Accommodation
import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.modules.bookings.domain.usecases.BookingAndAccommodationsUseCase
import com.alsavex.myportal.modules.bookings.presentation.BookingAccommodationsDatesManager
import com.alsavex.myportal.modules.weather.domain.usecases.WeatherSummerForecastUseCase
import com.alsavex.myportal.modules.weather.domain.usecases.WeatherWinterForecastAndSnowInfoUseCase
import com.alsavex.myportal.modules.weather.presentation.views.WeatherDetailView
import com.welriria.core.classes.Result
import com.welriria.core.data.exception.UnavailableException
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.extensions.isCompletedOrNull
import com.welriria.core.presentation.base.LoadingMvpPresenter
import com.welriria.core.utils.DateUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class WeatherDetailPresenter constructor(
    context: Context,
    private val bookingNumber: Long,
    private val bookingsConfigurations: BookingsConfigurations,
    private val dispatchers: DispatcherProvider = DefaultDispatcherProvider
) : LoadingMvpPresenter<WeatherDetailView.WeatherForecastResponse, WeatherDetailView>(context) {

    /**
     * Tracks the booking load so that a second call while it is still running does nothing.
     */
    private var bookingAcommodationsJob: Job? = null
    /**
     * Stays null until a booking load succeeds, so isMultiAccommodationBooking returns false and
     * getAccommodations returns null before then.
     */
    private var accommodationsManager: BookingAccommodationsDatesManager? = null

    private var weatherSummerJob: Job? = null
    private var weatherWinterJob: Job? = null

    /**
     * Null means the accommodation current on today's date is used; changeAccommodation sets an
     * explicit id.
     */
    private var selectedAccommodationId: Long? = null

    fun isMultiAccommodationBooking(): Boolean {
        return accommodationsManager?.isMultipleCitiesBooking() == true
    }

    fun getAccommodations(): List<Accommodation>? {
        return accommodationsManager?.getAccommodationsOrdered()
    }

    override fun loadData() {
        loadBookingAndAccommodations()
    }

    private fun loadBookingAndAccommodations() {
        // Returns early unless the previous job is absent or completed according to
        // isCompletedOrNull, so overlapping booking loads are not started.
        if (!bookingAcommodationsJob.isCompletedOrNull()) return
        bookingAcommodationsJob = presenterScope.launch {
            val uc = BookingAndAccommodationsUseCase(context, bookingNumber, dispatchers = dispatchers)
            when (val result = uc.execute()) {
                is Result.Success -> {
                    // Replaced on each successful load, so selectedAccommodation always resolves
                    // against the latest booking data.
                    accommodationsManager =
                        BookingAccommodationsDatesManager(result.data.booking, result.data.accommodations)
                    // Called only after the manager is assigned, because loadWeather reads
                    // selectedAccommodation, which returns null while the manager is null.
                    loadWeather(result.data.booking)
                }
                is Result.Error -> error(result.exception)
            }
        }
    }

    private fun loadWeather(booking: Booking) {
        val selectedAccommodation = this.selectedAccommodation
        val cityId = selectedAccommodation?.city?.cityId
        // No forecast is requested without a city id. The view instead gets UnavailableException,
        // for example when no accommodation matches today or the stored id is not found.
        if (selectedAccommodation == null || cityId == null) {
            error(UnavailableException())
            return
        }

        val publicationCode = booking.publicationCode
        val cityName = selectedAccommodation.city.name ?: ""

        // An unconfigured weather type falls back to the summer forecast
        when (bookingsConfigurations.getWeatherType(publicationCode)) {
            BookingsConfigurationsAdapter.WeatherType.SUMMER,
            null -> loadDataSummer(publicationCode, cityId, cityName)
            BookingsConfigurationsAdapter.WeatherType.WINTER -> loadDataWinter(publicationCode, cityId, cityName)
        }
    }


    private fun loadDataWinter(publicationCode: String, cityId: Long, cityName: String) {
        // A running winter load is cancelled so the latest request wins.
        weatherWinterJob?.cancel()
        weatherWinterJob = presenterScope.launch {

            val uc = WeatherWinterForecastAndSnowInfoUseCase(context, cityId, publicationCode, dispatchers = dispatchers)
            when (val result = uc.execute()) {
                is Result.Success -> {
                    // The winter response carries only the forecasts, while the summer response
                    // below carries current, daily and hourly data.
                    success(WeatherDetailView.WeatherForecastResponse(cityName, result.data.forecasts))
                }
                is Result.Error -> error(result.exception)
            }
        }
    }

    private fun loadDataSummer(publicationCode: String, cityId: Long, cityName: String) {
        // A running summer load is cancelled so the latest request wins; summer and winter jobs
        // are tracked apart, so a running one never blocks the other type.
        weatherSummerJob?.cancel()
        weatherSummerJob = presenterScope.launch {

            val uc = WeatherSummerForecastUseCase(context, cityId, publicationCode, dispatchers = dispatchers)
            when (val result = uc.execute()) {
                is Result.Success -> {
                    success(WeatherDetailView.WeatherForecastResponse(
                        cityName,
                            result.data.current,
                            result.data.dailyForecast,
                            result.data.hourlyForecast
                        )
                    )
                }
                is Result.Error -> error(result.exception)
            }
        }
    }


    /**
     * Resolved afresh on every read. With a null id, it asks the manager for the accommodation
     * current on DateUtils.today; with id 42, it calls getAccommodation(42), which may yield null
     * and make loadWeather report an error.
     */
    private val selectedAccommodation: Accommodation?
        get() {
            return accommodationsManager?.let {
                val id = selectedAccommodationId
                if (id == null) {
                    it.getCurrentAccommodation(DateUtils.today)
                } else {
                    it.getAccommodation(id)
                }
            }
        }


    fun changeAccommodation(newAccommodation: Accommodation) {
        // Only the id is stored, so the accommodation is looked up again from whichever manager
        // exists when selectedAccommodation is next read, rather than keeping this object.
        selectedAccommodationId = newAccommodation.accommodationId
        reload()
    }

}
