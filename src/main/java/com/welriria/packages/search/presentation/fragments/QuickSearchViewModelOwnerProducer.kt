/*
 * Zero-argument function returning the same Fragment instance on every call, nothing being created
 * when invoked.
 */
package com.welriria.packages.search.presentation.fragments

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

class QuickSearchViewModelOwnerProducer(
    private val fragment: Fragment,
) : Lambda<Fragment>(0), Function0<Fragment> {
    /**
     * Supplies the captured fragment itself as the view model owner.
     */
    override fun invoke(): Fragment = fragment
}
