/*
 * Builds QuickSearchViewModel instances for ViewModelProvider, passing on the application, user
 * catalog and both configuration objects the factory holds; a request for any other class is
 * rejected.
 */
package com.welriria.packages.search.presentation.viewmodels

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.packages.configurations.PackagesConfigurations

class QuickSearchViewModelFactory(
    private val application: Application,
    private val userCatalog: UserCatalog,
    private val catalogConfigurations: CatalogConfigurations,
    private val packagesConfigurations: PackagesConfigurations,
) : ViewModelProvider.Factory {
    /**
     * The cast to T below holds because that return is reached only when modelClass equals
     * QuickSearchViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Exact class equality is required, so a subclass or supertype of QuickSearchViewModel
        // falls through to the exception.
        if (modelClass == QuickSearchViewModel::class.java) {
            return QuickSearchViewModel(
                application = application,
                userCatalog = userCatalog,
                catalogConfigurations = catalogConfigurations,
                packagesConfigurations = packagesConfigurations,
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
