/*
 * Builds SearchDestinationSelectorViewModel with the Application given at construction; every
 * create call returns a new instance. The cast to T holds because the only returning branch
 * compares modelClass to that exact class.
 */
package com.welriria.packages.search.presentation.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SearchDestinationSelectorViewModelFactory(
    private val application: Application
) : ViewModelProvider.Factory {

    /**
     * Matches the exact class only, so asking for a subclass or any other ViewModel throws
     * IllegalArgumentException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
        SearchDestinationSelectorViewModel::class.java -> SearchDestinationSelectorViewModel(application)
        else -> throw IllegalArgumentException("Unknown ViewModel class")
    } as T
}
