/*
 * Creates BookingListViewModel from the application for ViewModelProvider; any other requested
 * class throws IllegalArgumentException.
 */
package com.alsavex.myportal.modules.bookings.presentation.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class BookingListViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when (modelClass) {
            // The cast to T holds because modelClass equals BookingListViewModel here.
            BookingListViewModel::class.java -> BookingListViewModel(application) as T
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
