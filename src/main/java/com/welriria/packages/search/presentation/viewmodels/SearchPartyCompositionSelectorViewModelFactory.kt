/*
 * Supplies the ViewModelProvider with SearchPartyCompositionSelectorViewModel instances built from
 * the application, user catalog, publication code and the catalog and packages configurations it
 * holds.
 */
package com.welriria.packages.search.presentation.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.packages.configurations.PackagesConfigurations

class SearchPartyCompositionSelectorViewModelFactory(
    private val application: Application,
    private val userCatalog: UserCatalog,
    private val publicationCode: String,
    private val catalogConfigurations: CatalogConfigurations,
    private val packagesConfigurations: PackagesConfigurations
) : ViewModelProvider.Factory {

    /**
     * Only an exact SearchPartyCompositionSelectorViewModel class request is served; any other
     * class throws IllegalArgumentException before the unchecked cast to T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
        SearchPartyCompositionSelectorViewModel::class.java -> SearchPartyCompositionSelectorViewModel(
            application, userCatalog, publicationCode, catalogConfigurations, packagesConfigurations
        )
        else -> throw IllegalArgumentException("Unknown ViewModel class")
    } as T
}
