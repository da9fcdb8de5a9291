/*
 * Builds SearchDateSelectorViewModel instances for the ViewModelProvider, passing along the
 * application, user catalog, publication code and both configuration objects captured at
 * construction.
 */
package com.welriria.packages.search.presentation.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.packages.configurations.PackagesConfigurations

class SearchDateSelectorViewModelFactory(
    private val application: Application,
    private val userCatalog: UserCatalog,
    private val publicationCode: String,
    private val catalogConfigurations: CatalogConfigurations,
    private val packagesConfigurations: PackagesConfigurations
) : ViewModelProvider.Factory {

    /**
     * The requested class must match exactly, so a subclass or any other ViewModel type throws
     * IllegalArgumentException; the built instance is then cast to T without a type check.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
        SearchDateSelectorViewModel::class.java -> SearchDateSelectorViewModel(
            application, userCatalog, publicationCode, catalogConfigurations, packagesConfigurations
        )
        else -> throw IllegalArgumentException("Unknown ViewModel class")
    } as T
}
