/*
 * Builds a ContactInfoViewModel from values captured when the factory is created. The lifecycle
 * provider calls create, and it cannot pass the booking number, publication code or date on its
 * own.
 */
package com.alsavex.myportal.modules.help.presentation.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.util.Date

class ContactInfoViewModelFactory(private val application: Application,
                                  private val bookingNumber: Long?,
                                  private val publicationCode: String,
                                  private val today: Date) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Matching uses exact class equality, so a subclass or any other ViewModel type reaches
        // the exception below.
        if (modelClass == ContactInfoViewModel::class.java) {
            return ContactInfoViewModel(application, bookingNumber, publicationCode, today) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }

}
