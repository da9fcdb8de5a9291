/*
 * Builds SelfServiceAncillaryOptionsViewModel for ViewModelProvider, passing in the application,
 * booking number, publication code, ancillary group code and terms flag held since construction,
 * because the provider's default creation cannot supply these arguments.
 */
package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SelfServiceAncillaryOptionsViewModelFactory(
    private val application: Application,
    private val bookingNumber: Long,
    private val publicationCode: String,
    private val ancillaryGroupCode: String,
    private val termsAndConditionsAccepted: Boolean
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Exact class equality: a subclass or any other requested type falls through to the
        // exception.
        if (modelClass == SelfServiceAncillaryOptionsViewModel::class.java) {
            @Suppress("UNCHECKED_CAST")
            return SelfServiceAncillaryOptionsViewModel(application, bookingNumber, publicationCode, ancillaryGroupCode, termsAndConditionsAccepted) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }

}
