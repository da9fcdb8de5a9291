/*
 * Builds AvailableVouchersViewModel instances for a ViewModelProvider, passing in the Application
 * this factory was constructed with; any other requested class throws IllegalArgumentException,
 * because only that exact class is matched.
 */
package com.alsavex.myportal.modules.vouchers.presentation.viewmodels

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AvailableVouchersViewModelFactory(private val application: Application) :
    ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass == AvailableVouchersViewModel::class.java) {
            return AvailableVouchersViewModel(application) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
