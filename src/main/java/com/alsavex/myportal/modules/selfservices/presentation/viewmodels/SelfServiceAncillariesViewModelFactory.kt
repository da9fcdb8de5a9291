/*
 * Builds SelfServiceAncillariesViewModel with the application, booking number and publication code
 * that it needs at construction, and throws for any other requested class.
 */
package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SelfServiceAncillariesViewModelFactory(private val application: Application, private val bookingNumber: Long, private val publicationCode: String) : ViewModelProvider.Factory {

    /**
     * Matching uses exact class equality, so a subclass of the view model also reaches the
     * exception.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>) =
        when (modelClass) {
            SelfServiceAncillariesViewModel::class.java -> SelfServiceAncillariesViewModel(application, bookingNumber, publicationCode)
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        } as T
}
