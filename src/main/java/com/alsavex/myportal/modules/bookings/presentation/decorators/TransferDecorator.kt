/*
 * Turns a bus transfer into the labelled strings shown on a transfer card: pick-up date, pick-up
 * time in 24-hour form, pick-up location and remarks. Every getter reads the transfer and the
 * localized resources again on each access. The date, time and location getters return an empty
 * string when their source field is missing.
 */
package com.alsavex.myportal.modules.bookings.presentation.decorators

import android.content.Context
import com.alsavex.myportal.R
import com.alsavex.myportal.modules.bookings.domain.entities.ServiceBusTransfer
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.presentation.formatters.DateFormatter
import com.welriria.core.presentation.formatters.TimeFormatter
import java.util.Locale

class TransferDecorator constructor(
    val context: Context,
    val locale: Locale,
    val transfer: ServiceBusTransfer,
) {

    val pickUpDate: String
        get() {
            val pickupTime = transfer.pickupTime ?: return ""
            return DateFormatter.toShortTextWithWeekDay(pickupTime, locale)
        }

    val pickUpTime: String
        get() {
            val pickupTime = transfer.pickupTime ?: return ""
            // The formatted time is wrapped in two resource labels, giving a string shaped like
            // departure label, then 14:05, then the local time label in brackets.
            val time = pickupTime.let { TimeFormatter.to24h(it, locale) }
            val travelLabel = context.getString(R.string.bookings_travel_info_transfer_card_departure_time)
            val localTime = context.getString(R.string.generic_local_time)

            return "$travelLabel $time ($localTime)"
        }

    val pickUpLocation: String
        get() {
            val location = context.getString(R.string.bookings_travel_info_transfer_card_pick_up_location)

            // A blank location counts as missing, so the card never shows the label alone. The
            // label is still fetched before this check.
            if(transfer.pickupLocation.isNullOrBlank()) {
                return ""
            }
            return "$location ${transfer.pickupLocation}"
        }

    val remarks : String
        get() = transfer.remarks.getOrDefault()
}
