/*
 * Builds a WelcomeVideoDetailViewModel for a ViewModelProvider, handing over the publication code
 * and the optional city, region and country ids unchanged.
 */
package com.alsavex.myportal.modules.bookings.presentation.viewmodels

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class WelcomeVideoDetailViewModelFactory(
    private val application: Application,
    private val publicationCode: String,
    private val cityId: Long?,
    private val regionId: Long?,
    private val countryId: Long?,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Other classes are refused, so the unchecked cast below only applies to the one class
        // this factory creates.
        if (modelClass != WelcomeVideoDetailViewModel::class.java) throw IllegalArgumentException("Unknown ViewModel class")
        return WelcomeVideoDetailViewModel(application, publicationCode, cityId, regionId, countryId) as T
    }
}
