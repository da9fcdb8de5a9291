/*
 * Models one holiday booking and computes its display and status values on demand: where a date
 * falls relative to the stay, payment state, review eligibility, main transport and a combined
 * package name. Every derived value is a getter or function rather than stored state, so each call
 * filters the nullable lists again. A null list is handled like an empty one. The transport checks
 * rely on the inbound and outbound lists at the end, and the date checks use DateUtils to stretch
 * the stay to whole days.
 */
package com.alsavex.myportal.modules.bookings.domain.entities

import com.welriria.core.utils.DateUtils
import java.util.Date

data class Booking(
        val bookingNumber: Long,
        val accommodations: List<BookingAccommodation>?,
        val publicationCode: String,
        val bookingDate: Date,
        val departureDate: Date,
        val returnDate: Date,
        val selfServiceLink: String? = null,
        val holidayStatus: BookingHolidayStatus? = null,
        val bookingImageUrl: String? = null,
        val bookingName: String? = null,
        val participants: List<Participant>? = null,
        val preferences: List<BookingPreference>? = null,
        val services: List<Service>? = null,
        val flights: List<ServiceFlight>? = null,
        val buses: List<ServiceBus>? = null,
        val busTransfers: List<ServiceBusTransfer>? = null,
        val transfers: List<ServiceTransfer>? = null,
        val skiMaterials: List<BookingSkiMaterial>? = null,
        val totalPrice: BookingPriceOverview? = null,
        val priceDetails: List<BookingPriceDetail>? = null) {

    enum class Transport { FLIGHT, BUS }

    val reviewDate: Date
        get() = returnDate

    val mainTransport: Transport
        get() = if (hasFlights() || !hasBuses()) Transport.FLIGHT else Transport.BUS

    val mainAccommodationId: Long?
        get() = if (accommodations == null || accommodations.isEmpty()) null else accommodations[0].accommodationId

    val packageName: String
        get() {
            var name = ""
            accommodations?.forEach {
                val (_, _, accommodationPackage) = it
                if (accommodationPackage != null && !accommodationPackage.isBlank()) {
                    // Non-blank package names are joined with " / " in list order. For example,
                    // packages "A", blank and "B" give "A / B". The separator is added only once
                    // name already holds text, so nothing leads or trails.
                    name = if (name.isBlank()) name else String.format("%s / ", name)
                    name = String.format("%s%s", name, accommodationPackage)
                }
            }
            return name
        }

    fun getMainBooker(): Participant? = participants?.firstOrNull { it.isMainBooker() }

    val isOnlyFlight: Boolean
        get() = services != null && services.any { it.isOnlyFlight }

    /**
     * The comparison is strict, so a review becomes possible only after returnDate has passed. Any
     * flight-only service in the booking rules a review out.
     */
    fun isValidForReview(today: Date): Boolean = today.after(reviewDate) && !isOnlyFlight

    fun isPrevious(date: Date): Boolean = date.after(returnDate)

    // -1 before the stay, 1 after it, 0 during it
    fun checkPeriodPhase(date: Date): Int {
        // Departure is moved to the start of its day and return to the end of its day, so any time
        // on either date counts as during the stay and returns 0.
        val departure = DateUtils.getDateAtStartOfDay(departureDate)
        val arrival = DateUtils.getDateAtEndOfDay(returnDate)
        return when {
            date.before(departure) -> -1
            date.after(arrival) -> 1
            else -> 0
        }
    }

    fun getRemainingDays(today: Date): Int {
        // Counting runs from the start of today to the end of the departure day. Any negative
        // count is reported as -1.
        val remainingDays = DateUtils.daysBetween(DateUtils.getDateAtStartOfDay(today), DateUtils.getDateAtEndOfDay(departureDate))
        return if (remainingDays < 0) -1 else remainingDays
    }

    val isPaid: Boolean
        get() {
            val amountAlreadyPaid = totalPrice?.amountAlreadyPaid
            val totalAmount = totalPrice?.totalAmount
            // The booking counts as paid once the paid amount reaches or exceeds the total. A
            // missing totalPrice or a missing amount gives false.
            return totalAmount != null && amountAlreadyPaid != null && amountAlreadyPaid >= totalAmount
        }

    val isDownPaymentPaid: Boolean
        get() {
            val amountAlreadyPaid = totalPrice?.amountAlreadyPaid
            val downPaymentAmount = totalPrice?.downPaymentAmount
            // This follows the same rule as isPaid, but it compares against the down payment
            // amount.
            return downPaymentAmount != null && amountAlreadyPaid != null && amountAlreadyPaid >= downPaymentAmount
        }

    fun hasDownPayment(): Boolean {
        val downPaymentAmount = totalPrice?.downPaymentAmount
        // A down payment of zero or below counts as none.
        return downPaymentAmount != null && downPaymentAmount > 0.0
    }

    fun getAccommodationServices(accommodationId: Long?): List<Service> {
        return services?.let { services ->
            services.filter { service -> service.isAccommodationType && service.productId != null && (accommodationId != null && service.productId == accommodationId) }
        } ?: listOf()
    }

    val accommodationServices: List<Service>
        get() {
            return services?.let { services ->
                services.filter { service -> service.isAccommodationType && service.productId != null }
            } ?: listOf()
        }

    fun getParticipantServices(participantId: Long): List<Service> {
        val servicesList: MutableList<Service> = mutableListOf()
        services?.forEach { service ->
            service.participants?.let { participants ->
                if (service.isAccommodationType || service.isInsurance || service.isBaggage || service.isSkiLesson || service.isSkiMaterial || service.isSkiPass || service.isCarRental || service.isOtherType) {
                    participants.forEach { participant ->
                        if (participant.participantId != null && participant.participantId == participantId) {
                            // The service is added once for each matching participant entry. If
                            // one service lists the same participant twice, it appears twice in
                            // the result.
                            servicesList.add(service)
                        }
                    }
                }
            }
        }
        return servicesList
    }

    val inboundBaggageServices: List<Service>
        get() = if (this.services != null) this.services.filter { it.isInboundBaggage } else emptyList()

    val outboundBaggageServices: List<Service>
        get() = if (this.services != null) this.services.filter { it.isOutboundBaggage } else emptyList()

    fun hasFlights(): Boolean = inboundFlights.isNotEmpty() || outboundFlights.isNotEmpty()

    fun hasBuses(): Boolean = inboundBuses.isNotEmpty() || outboundBuses.isNotEmpty()

    fun hasBusTransfers(): Boolean = inboundBusTransfers.isNotEmpty() || outboundBusTransfers.isNotEmpty()

    fun hasTransfers(): Boolean = transfers?.let { transfers ->
        return@let transfers.filter { (_, _, type) -> type != null && type !== ServiceTransfer.TransferType.NO_TRANSFER }
    }?.isNotEmpty() ?: false

    val inboundFlights: List<ServiceFlight>
        get() = if (this.flights != null) this.flights.filter { it.isInbound } else emptyList()

    val outboundFlights: List<ServiceFlight>
        get() = if (this.flights != null) this.flights.filter { it.isOutbound } else emptyList()

    val inboundBuses: List<ServiceBus>
        get() = if (this.buses != null) this.buses.filter { it.isInbound } else emptyList()

    val outboundBuses: List<ServiceBus>
        get() = if (this.buses != null) this.buses.filter { it.isOutbound } else emptyList()

    val inboundBusTransfers: List<ServiceBusTransfer>
        get() = if (this.busTransfers != null) this.busTransfers.filter { it.isInbound() } else emptyList()

    val outboundBusTransfers: List<ServiceBusTransfer>
        get() = if (this.busTransfers != null) this.busTransfers.filter { it.isOutbound() } else emptyList()

}
