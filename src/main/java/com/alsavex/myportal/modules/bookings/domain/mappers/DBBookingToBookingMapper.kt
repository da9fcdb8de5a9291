/*
 * Converts a stored booking row into the domain Booking, handing each nested list to a per-element
 * mapper and turning the stored holiday-status string into an enum. The five identity and date
 * fields are required, while the other fields pass through as they are or as null. Nothing is
 * shared between calls, so instances need no particular call order.
 */
package com.alsavex.myportal.modules.bookings.domain.mappers

import com.alsavex.myportal.modules.bookings.data.BookingsDataProvider
import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.modules.bookings.domain.entities.BookingHolidayStatus
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBooking
import com.welriria.core.classes.Mapper

internal class DBBookingToBookingMapper: Mapper<DBBooking, Booking>() {

    /**
     * bookingNumber, publicationCode, bookingDate, departureDate and returnDate are forced with
     * !!, so a null in any of them throws NullPointerException and no Booking is returned. A null
     * nested list stays null rather than becoming an empty list. A fresh child mapper is created
     * for every element.
     */
    override fun map(value: DBBooking): Booking {
        return Booking(
            bookingNumber = value.bookingNumber!!,
            accommodations = value.accommodations?.map{ DBBookingAccommodationToBookingAccommodationMapper().map(it) },
            publicationCode = value.publicationCode!!,
            bookingDate = value.bookingDate!!,
            departureDate = value.departureDate!!,
            returnDate = value.returnDate!!,
            selfServiceLink = value.selfServiceLink,
            holidayStatus = mapHolidayStatus(value.holidayStatus),
            bookingImageUrl = value.bookingImageUrl,
            bookingName = value.bookingName,
            participants = value.participants?.map { DBParticipantToParticipantMapper().map(it) },
            preferences = value.preferences?.map{ DBBookingPreferenceToBookingPreferenceMapper().map(it) },
            services = value.services?.map { DBServiceToServiceMapper().map(it) },
            flights = value.flights?.map { DBServiceFlightToServiceFlightMapper().map(it) },
            buses = value.buses?.map { DBServiceBusToServiceBusMapper().map(it) },
            busTransfers = value.busTransfers?.map { DBServiceBusTransferToServiceBusTransferMapper().map(it) },
            transfers = value.transfers?.map { DBServiceTransferToServiceTransferMapper().map(it) },
            skiMaterials = value.skiMaterials?.map { DBBookingSkiMaterialToBookingSkiMaterialMapper().map(it) },
            totalPrice = value.totalPrice?.let { DBBookingPriceOverviewToBookingPriceOverviewMapper().map(it) },
            priceDetails = value.priceDetails?.map{ DBBookingPriceDetailToBookingPriceDetailMapper().map(it) }
        )
    }


    /**
     * The when compares with ordinary case-sensitive string equality, and the first matching
     * identifier wins. For example, a value equal to the CANCELLED_CORONA identifier yields
     * CANCELLED_CORONA, while null or any unlisted string reaches UNKNOWN instead of failing.
     */
    private fun mapHolidayStatus(dbHolidayStatus: String?): BookingHolidayStatus {
        return when(dbHolidayStatus) {
            BookingsDataProvider.DBBookingHolidayStatus.PAST.identifier -> {
                BookingHolidayStatus.PAST
            }
            BookingsDataProvider.DBBookingHolidayStatus.UPCOMING.identifier -> {
                BookingHolidayStatus.UPCOMING
            }
            BookingsDataProvider.DBBookingHolidayStatus.CURRENT.identifier -> {
                BookingHolidayStatus.CURRENT
            }
            BookingsDataProvider.DBBookingHolidayStatus.CANCELLED_CORONA.identifier -> {
                BookingHolidayStatus.CANCELLED_CORONA
            }
            else -> {
                BookingHolidayStatus.UNKNOWN
            }
        }
    }


}
