/*
 * Turns a producer of a ViewModelStoreOwner into a producer of its ViewModelStore; chained with
 * QuickSearchViewModelOwnerProducer it yields that fragment's own store.
 */
package com.welriria.packages.search.presentation.fragments

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class QuickSearchViewModelStoreProducer(
    private val ownerProducer: Function0<ViewModelStoreOwner>,
) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    /**
     * Calls the producer on every invoke, so the store comes from the current owner.
     */
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
