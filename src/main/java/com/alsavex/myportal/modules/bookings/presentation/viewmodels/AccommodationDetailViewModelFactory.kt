/*
 * Builds AccommodationDetailViewModel for ViewModelProvider from the application, a booking number
 * and a dispatcher provider, which is DefaultDispatcherProvider when none is given.
 */
package com.alsavex.myportal.modules.bookings.presentation.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider

@Suppress("UNCHECKED_CAST")
class AccommodationDetailViewModelFactory(
    private val application: Application,
    private val bookingNumber: Long,
    private val dispatchers: DispatcherProvider = DefaultDispatcherProvider
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Matching compares the requested class for equality, so only AccommodationDetailViewModel
        // itself is built and the cast to T holds; any other class, subclasses included, throws
        // IllegalArgumentException.
        return when (modelClass) {
            AccommodationDetailViewModel::class.java -> AccommodationDetailViewModel(
                application,
                bookingNumber,
                dispatchers
            ) as T
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
