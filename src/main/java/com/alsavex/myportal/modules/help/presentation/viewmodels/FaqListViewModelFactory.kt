/*
 * Builds a FaqListViewModel with the publication code, optional parent id, question-only flag and
 * optional keyword that the factory was given. The lifecycle provider calls create without any of
 * these arguments.
 */
package com.alsavex.myportal.modules.help.presentation.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class FaqListViewModelFactory(private val application: Application,
                              private val publicationCode: String,
                              private val parentId: Long?,
                              private val showOnlyFaqQuestions: Boolean,
                              private val keyword: String?) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only an exact FaqListViewModel class is accepted, so the unchecked cast to T holds; the
        // nullable parentId and keyword go through unchanged.
        if (modelClass == FaqListViewModel::class.java) {
            return FaqListViewModel(application, publicationCode, parentId, showOnlyFaqQuestions, keyword) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }

}
