/*
 * Builds a SkiMaterialViewModel for a ViewModelProvider from the application and booking number
 * given to the factory.
 */
package com.alsavex.myportal.modules.bookings.presentation.viewmodels

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SkiMaterialViewModelFactory(
    private val application: Application,
    private val bookingNumber: Long,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any other requested class is refused, so the unchecked cast below only runs on a
        // SkiMaterialViewModel.
        if (modelClass != SkiMaterialViewModel::class.java) throw IllegalArgumentException("Unknown ViewModel class")
        return SkiMaterialViewModel(application, bookingNumber) as T
    }
}
