/*
 * Builds a booking overview screen from several sources. loadData fetches the booking first, then
 * its documents, main accommodation and destination info, one after another, and hands a single
 * combined LoadingResponse to the base presenter's success. Event-bus messages later trigger
 * partial reloads that keep the current data and replace only the documents or the booking. Each
 * full load ends by refreshing the app alarms from the stored booking and accommodation. The
 * action methods pass their arguments straight to MyPortalNavigator.
 */
package com.alsavex.myportal.modules.bookings.presentation.presenters

import android.content.Context

import com.alsavex.myportal.configurations.MyPortalNavigator
import com.alsavex.myportal.events.SetBookingDocumentAsNotNew
import com.alsavex.myportal.events.SetBookingSkiMaterialsAsNotNew
import com.alsavex.myportal.modules.bookings.alarms.BookingsAppAlarmManager
import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.modules.bookings.domain.usecases.AccommodationUseCase
import com.alsavex.myportal.modules.bookings.domain.usecases.BookingDocumentsUseCase
import com.alsavex.myportal.modules.bookings.domain.usecases.BookingUseCase
import com.alsavex.myportal.modules.bookings.domain.usecases.DestinationInfoUseCase
import com.alsavex.myportal.modules.bookings.domain.usecases.UpdateBookingAppAlarmsUseCase
import com.alsavex.myportal.modules.bookings.presentation.views.BookingOverviewView
import com.alsavex.myportal.modules.bookings.presentation.views.BookingOverviewView.LoadingResponse
import com.welriria.core.classes.Result
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.eventbus.EventBus
import com.welriria.core.extensions.launchNonCancellable
import com.welriria.core.presentation.base.LoadingMvpPresenter

import kotlinx.coroutines.launch

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

/**
 * Every use case here gets the dispatchers passed in, except DestinationInfoUseCase, which is
 * given DefaultDispatcherProvider directly.
 */
open class BookingOverviewPresenter(context: Context,
                               private val myPortalNavigator: MyPortalNavigator,
                               private val bookingNumber : Long,
                               private val publicationCode : String?,
                               private val dispatchers: DispatcherProvider = DefaultDispatcherProvider) : LoadingMvpPresenter<LoadingResponse, BookingOverviewView>(context),
                                                                                                         KodeinAware {
	override val kodein: Kodein by kodein(context)
	/**
	 * The list of managers is injected by tag from Kodein and handed as a whole to
	 * UpdateBookingAppAlarmsUseCase.
	 */
	private val bookingsAppAlarmManagers : List<BookingsAppAlarmManager> by instance(tag = "DI_BOOKINGS_MODULE_APP_ALARMS")

	override fun onCreate() {
		super.onCreate()

		// Both subscriptions run in presenterScope and are removed in onDestroy through
		// EventBus.unsubscribe(this).
		EventBus.subscribe(this, SetBookingDocumentAsNotNew::class, presenterScope) {
			reloadBookingDocuments()
		}
		EventBus.subscribe(this, SetBookingSkiMaterialsAsNotNew::class, presenterScope) {
			reloadBookingServices()
		}
	}

	override fun success(response: LoadingResponse?, showContent: Boolean) {
		super.success(response, showContent)
	}

	override fun loadData() {
		presenterScope.launch {
			// Only the booking is required. A Result.Error goes to error(), any other non-success
			// result ends the load without calling success or error, and nothing after this step
			// runs.
			val bookingResult = BookingUseCase(context, bookingNumber, dispatchers = dispatchers).execute()
			if (bookingResult !is Result.Success) {
				if (bookingResult is Result.Error) error(bookingResult.exception)
				return@launch
			}
			val booking = bookingResult.data

			val documentsResult = BookingDocumentsUseCase(context, bookingNumber, dispatchers = dispatchers).execute()
			// A failed documents fetch does not stop the load; the screen just gets an empty list.
			val documents = (documentsResult as? Result.Success)?.data ?: emptyList()

			val accommodationResult = AccommodationUseCase(context, booking.publicationCode, booking.mainAccommodationId, dispatchers = dispatchers).execute()
			// A failed accommodation fetch leaves this null, and the overview is still shown
			// without it.
			val accommodation = (accommodationResult as? Result.Success)?.data

			// With no accommodation, let returns null, so this inside run is null and
			// hasWelcomeVideo ends up false. Otherwise it is true only for a successful result
			// with a non-empty welcomeVideoYoutubeId; a null or "" id gives false.
			accommodation?.let {
				DestinationInfoUseCase(context,booking.publicationCode, accommodation.country?.countryId, accommodation.region?.regionId, accommodation.city?.cityId, dispatchers = DefaultDispatcherProvider).execute()
			}.run {
				val hasWelcomeVideo = (this as? Result.Success)?.data?.welcomeVideoYoutubeId.isNullOrEmpty().not()
				success(LoadingResponse(booking, accommodation, documents, hasWelcomeVideo))
				// This runs after success because updateAppAlarms reads the booking and
				// accommodation from data, not from the local values.
				updateAppAlarms()
			}
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		EventBus.unsubscribe(this)
	}

	private fun reloadBookingDocuments() {
		// Before the first successful load there is nothing to merge into, so the event is
		// ignored.
		if (data == null) return

		presenterScope.launch {
			// Only the documents are replaced; booking, accommodation and the welcome-video flag
			// are copied from the current data. A failed fetch changes nothing on screen.
			BookingDocumentsUseCase(context, bookingNumber, dispatchers = dispatchers).execute().ifSuccess { result ->
				success(LoadingResponse(data!!.booking, data!!.accommodation, result.data, data!!.isWelcomeVideoEnabled), true)
			}
		}
	}

	private fun reloadBookingServices() {
		if (data == null) return

		presenterScope.launch {
			// The whole booking is fetched again and swapped in, while accommodation, documents
			// and the video flag are kept from the current data.
			BookingUseCase(context, bookingNumber, dispatchers = dispatchers).execute().ifSuccess { result ->
				success(LoadingResponse(result.data, data!!.accommodation, data!!.documents, data!!.isWelcomeVideoEnabled), true)
			}
		}
	}

	/**
	 * It is protected and open, so a subclass can change how alarms are refreshed.
	 */
	protected open fun updateAppAlarms() {
		val booking = data?.booking
		val accommodation = data?.accommodation

		// booking and accommodation are read before the launch, so this run uses the data as it
		// was at the time of the call. If there is no booking, nothing is updated.
		presenterScope.launchNonCancellable {
			booking?.let {
				UpdateBookingAppAlarmsUseCase(context, it, accommodation, bookingsAppAlarmManagers, dispatchers).execute()
			}
		}
	}

	// Navigation methods
	fun onBookingInfoOpenAction(context: Context, bookingNumber: Long, publicationCode: String) {
		// Each action method uses its own bookingNumber and publicationCode arguments, not the
		// values the presenter was built with.
		myPortalNavigator.navigateToBookingInfo(context, bookingNumber, publicationCode)
	}

	fun onBookingAncillariesOpenAction(context: Context, bookingNumber: Long, publicationCode: String) {
		// This navigator call takes publicationCode before bookingNumber, unlike the other
		// navigator calls here.
		myPortalNavigator.navigateToSelfServiceAncillaries(context, publicationCode, bookingNumber)
	}

	fun onBookingExcursionsOpenAction(context: Context, bookingNumber: Long, publicationCode: String) {
		myPortalNavigator.navigateToBookingExcursions(context, bookingNumber, publicationCode)
	}

	fun onAccommodationInfoOpenAction(context: Context, bookingNumber: Long, publicationCode: String) {
		myPortalNavigator.navigateToAccommodationDetail(context, bookingNumber, publicationCode)
	}

	fun onDestinationInfoOpenAction(context: Context, bookingNumber: Long, publicationCode: String) {
		myPortalNavigator.navigateToDestinationInfo(context, bookingNumber, publicationCode)
	}

	fun onTravelInfoOpenAction(context: Context, bookingNumber: Long, transport: Booking.Transport) {
		myPortalNavigator.navigateToTravelInfo(context, bookingNumber, transport)
	}

	fun onBookingDocumentsOpenAction(context: Context, bookingNumber: Long, publicationCode: String) {
		myPortalNavigator.navigateToBookingDocuments(context, bookingNumber, null, publicationCode)
	}

	fun onWelcomeVideoOpenAction(context: Context, bookingNumber: Long, publicationCode: String, cityId: Long?, regionId: Long?, countryId: Long?) {
		myPortalNavigator.navigateToWelcomeVideoDetail(context, bookingNumber, publicationCode, cityId, regionId, countryId)
	}

	fun onHelpOpenAction(context: Context, bookingNumber: Long, publicationCode: String) {
		myPortalNavigator.navigateToHelp(context, bookingNumber, null, publicationCode)
	}

	fun onHotspotsOpenAction(context: Context, bookingNumber: Long, cityName: String?, showUserLocation: Boolean) {
		myPortalNavigator.navigateToHotspotsMap(context, bookingNumber, cityName, null, showUserLocation)
	}

	fun onSlopemapsOpenAction(context: Context, bookingNumber: Long) {
		myPortalNavigator.navigateToSlopeMap(context, bookingNumber)
	}

	fun onWeatherOpenAction(context: Context, bookingNumber: Long, publicationCode: String)  {
		myPortalNavigator.navigateToWeatherDetail(context, bookingNumber, publicationCode)
	}
}
