/*
 * Builds UserBenefitViewModel with the application and benefit id it needs, and rejects any other
 * requested class.
 */
package com.alsavex.myportal.modules.users.presentation.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class UserBenefitViewModelFactory(
    private val application: Application,
    private val benefitId: String
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass != UserBenefitViewModel::class.java) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        // The unchecked cast holds because modelClass was just checked to be exactly
        // UserBenefitViewModel.
        return UserBenefitViewModel(application, benefitId) as T
    }
}
