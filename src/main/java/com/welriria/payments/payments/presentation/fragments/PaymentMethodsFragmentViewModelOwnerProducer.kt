/*
 * Returns the same captured instance on every call; nothing is created or looked up when invoked.
 */
package com.welriria.payments.payments.presentation.fragments

import androidx.fragment.app.Fragment

/**
 * Supplies the given fragment as the owner for view model lookup.
 */
class PaymentMethodsFragmentViewModelOwnerProducer(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
