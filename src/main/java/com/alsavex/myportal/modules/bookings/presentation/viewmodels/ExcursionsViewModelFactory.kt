/*
 * Lets ViewModelProvider create ExcursionsViewModel for one fixed booking number, passing the
 * application along.
 */
package com.alsavex.myportal.modules.bookings.presentation.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ExcursionsViewModelFactory(
    private val application: Application,
    private val bookingNumber: Long
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any class other than ExcursionsViewModel itself ends in IllegalArgumentException; the
        // cast to T is sound because the class matched exactly.
        return when (modelClass) {
            ExcursionsViewModel::class.java -> ExcursionsViewModel(
                application,
                bookingNumber
            ) as T
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
