/*
 * Supplies DestinationInfoViewModel with the application and the booking number fixed at
 * construction, so every instance this factory creates targets that same booking.
 */
package com.alsavex.myportal.modules.bookings.presentation.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class DestinationInfoViewModelFactory(
    private val application: Application,
    private val bookingNumber: Long
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when (modelClass) {
            // Class equality decides the branch, so only DestinationInfoViewModel itself is built;
            // other classes throw IllegalArgumentException.
            DestinationInfoViewModel::class.java -> DestinationInfoViewModel(
                application,
                bookingNumber
            ) as T
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
