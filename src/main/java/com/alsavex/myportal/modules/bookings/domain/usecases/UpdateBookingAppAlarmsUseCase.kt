/*
 * Gathers the data that booking alarms need and hands it to each alarm manager so it can create,
 * change or cancel alarms for one booking. process runs five lookups in turn: current and past
 * bookings, destination info, documents, extras and benefits. A failed lookup becomes null or an
 * empty list instead of stopping the run. The bookings, vouchers and benefits decide the
 * overview-screen flag, which is bundled with the other data into one params object shared by all
 * managers.
 */
package com.alsavex.myportal.modules.bookings.domain.usecases

import android.content.Context
import com.alsavex.myportal.modules.bookings.alarms.BookingsAppAlarmManager
import com.alsavex.myportal.modules.bookings.alarms.BookingsAppAlarmManagerParams
import com.alsavex.myportal.modules.bookings.domain.entities.Accommodation
import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.modules.bookings.domain.entities.DestinationInfo
import com.alsavex.myportal.modules.menu.presentation.MenuBookingListStatus
import com.alsavex.myportal.modules.users.domain.usecases.GetBenefitsUseCase
import com.welriria.core.classes.Result
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase

/**
 * This use case allows to update all [BookingsAppAlarmManager] in order to create/change/cancel
 * alarms based on [booking], as long as other needed data to show alarms info is obtained
 */

internal class UpdateBookingAppAlarmsUseCase(
    private val context: Context,
    private val booking: Booking,
    private val accommodation: Accommodation?,
    private val bookingsAppAlarmManagers: List<BookingsAppAlarmManager>,
    dispatchers: DispatcherProvider
): UseCase<Unit>(dispatchers) {

    override val name: String
        get() = "UpdateBookingAppAlarmsUseCase"

    /**
     * Returns Success after the managers are called, even when some or all lookups failed, so the
     * result says nothing about whether the alarm data was complete.
     */
    override suspend fun process(): Result<Unit>  {

        val bookingNumber = booking.bookingNumber

        val publicationCode = booking.publicationCode

        // Without an accommodation, all three location ids are null and are still passed to
        // DestinationInfoUseCase.
        val countryId = accommodation?.country?.countryId

        val regionId = accommodation?.region?.regionId

        val cityId = accommodation?.city?.cityId

        // The lookups are called one after another with the same context and dispatchers.
        val currentAndPastBookingsResult = CurrentAndPastBookingsUseCase(context, dispatchers).execute()

        val destinationInfoResult = DestinationInfoUseCase(
                context = context,
                publicationCode = publicationCode,
                countryId = countryId,
                regionId = regionId,
                cityId = cityId,
                dispatchers = dispatchers
        ).execute()

        val bookingsDocumentsResult = BookingDocumentsUseCase(
                context = context,
                bookingNumber = bookingNumber,
                dispatchers = dispatchers
        ).execute()

        val bookingExtrasResult = BookingExtrasUseCase(
                context = context,
                bookingNumber = bookingNumber,
                dispatchers = dispatchers
        ).execute()

        val benefitsResult = GetBenefitsUseCase(context, dispatchers).execute()

        // A failed bookings lookup gives null here, so bookings, past bookings and vouchers below
        // all become null together.
        val currentAndPastBookings = (currentAndPastBookingsResult as? Result.Success)?.data

        val destinationInfo = (destinationInfoResult as? Result.Success)?.data

        // Documents, extras and benefits fall back to empty lists, so managers get a non-null list
        // even when a request fails.
        val bookingDocuments = (bookingsDocumentsResult as? Result.Success)?.data ?: emptyList()

        val bookingExtras = (bookingExtrasResult as? Result.Success)?.data ?: emptyList()

        val benefits = (benefitsResult as? Result.Success)?.data ?: emptyList()

        val bookings = currentAndPastBookings?.currentBookings

        val pastBookings = currentAndPastBookings?.previousBookings

        val vouchers = currentAndPastBookings?.vouchers

        // The status object is filled from the four collections before its status, hasVouchers and
        // hasBenefits are read below.
        val bookingListStatus = MenuBookingListStatus(0).apply {
            setStatusByBookingsAndVouchersAndBenefits(
                bookings,
                pastBookings,
                vouchers,
                benefits
            )
        }

        // The negated result of mustShowBookingOverview is the value passed as
        // openBookingOverviewScreen.
        val mustNotShowBookingOverview = with(bookingListStatus) {
            !MenuBookingListStatus.mustShowBookingOverview(
                status,
                hasVouchers,
                hasBenefits
            )
        }

        val bookingsAppAlarmManagerParams = BookingsAppAlarmManagerParams(
            accommodation = accommodation,
            destinationInfo = destinationInfo,
            extras = bookingExtras,
            documents = bookingDocuments,
            openBookingOverviewScreen = mustNotShowBookingOverview
        )

        // Every manager gets the same booking and the same params instance; with an empty list
        // only the lookups run.
        bookingsAppAlarmManagers.forEach { bookingsAppAlarmManager ->
            bookingsAppAlarmManager.updateAppAlarms(
                booking = booking,
                params = bookingsAppAlarmManagerParams
            )
        }

        return Result.Success(Unit)
    }

}
