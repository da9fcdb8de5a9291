/*
 * Each invoke calls the owner producer again and reads the store of what it returns, so it can be
 * chained with PaymentMethodsFragmentViewModelOwnerProducer.
 */
package com.welriria.payments.payments.presentation.fragments

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * The producer's result must be a ViewModelStoreOwner; anything else throws a ClassCastException
 * on invoke.
 */
class PaymentMethodsFragmentViewModelStoreProducer(private val ownerProducer: () -> Any) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = (ownerProducer() as ViewModelStoreOwner).viewModelStore
}
