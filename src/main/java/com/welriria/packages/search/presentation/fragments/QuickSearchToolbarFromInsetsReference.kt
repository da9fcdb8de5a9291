/*
 * Bound function reference of arity 1 that lets setupQuickSearchFragmentToolbar on one fragment be
 * passed where an (Int) -> Any? is expected; invoke returns Unit as its result.
 */
package com.welriria.packages.search.presentation.fragments

import kotlin.jvm.internal.FunctionReferenceImpl

private class QuickSearchToolbarFromInsetsReference(
    fragment: QuickSearchFragment,
) : FunctionReferenceImpl(1, fragment, QuickSearchFragment::class.java, "setupQuickSearchFragmentToolbar", "setupQuickSearchFragmentToolbar(I)V", 0), (Int) -> Any? {
    /**
     * Forwards the toolbar int to the bound fragment; the receiver must be a QuickSearchFragment.
     */
    override fun invoke(value: Int) {
        (receiver as QuickSearchFragment).setupQuickSearchFragmentToolbar(value)
    }
}
