/*
 * Builds a PaymentMethodsViewModel from the application, publication code and booking number held
 * by the factory, so ViewModelProvider can construct the model with these arguments.
 */
package com.welriria.payments.payments.presentation.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class PaymentMethodsViewModelFactory(
    private val application: Application,
    private val publicationCode: String,
    private val bookingNumber: Long
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only an exact class match is accepted. Subclasses and any other model class fall through
        // to the exception.
        if (modelClass == PaymentMethodsViewModel::class.java) {
            @Suppress("UNCHECKED_CAST")
            return PaymentMethodsViewModel(
                application,
                publicationCode,
                bookingNumber
            ) as T
        }

        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
