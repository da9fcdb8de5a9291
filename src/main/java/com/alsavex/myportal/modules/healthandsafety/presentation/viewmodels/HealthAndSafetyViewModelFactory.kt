/*
 * Builds HealthAndSafetyViewModel instances for a ViewModelProvider. It passes along the
 * application, the publication code, the login preferences and both configuration objects, which
 * the provider cannot supply by itself.
 */
package com.alsavex.myportal.modules.healthandsafety.presentation.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.alsavex.myportal.modules.healthandsafety.configurations.HealthAndSafetyConfigurations
import com.alsavex.myportal.modules.login.data.LoginPreferences
import com.welriria.core.configurations.CatalogConfigurations

class HealthAndSafetyViewModelFactory (
    private val application: Application,
    private val publicationCode: String,
    private val loginPreferences: LoginPreferences,
    private val catalogConfigurations: CatalogConfigurations,
    private val healthAndSafetyConfigurations: HealthAndSafetyConfigurations
) : ViewModelProvider.Factory {
    /**
     * Only an exact class match succeeds, so asking for any other ViewModel class, a subclass
     * included, throws IllegalArgumentException.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass == HealthAndSafetyViewModel::class.java)
            // The cast to T is unchecked, but it holds because modelClass was just compared with
            // this very class.
            return HealthAndSafetyViewModel(
                application,
                publicationCode,
                loginPreferences,
                catalogConfigurations,
                healthAndSafetyConfigurations
            ) as T
        else
            throw IllegalArgumentException("Unknown ViewModel class")
    }
}
