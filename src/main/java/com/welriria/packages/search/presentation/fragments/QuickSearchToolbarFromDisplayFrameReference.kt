/*
 * Wraps a QuickSearchFragment as an (Int) -> Any? value; its name and JVM signature strings
 * identify setupQuickSearchFragmentToolbar, which invoke runs on the captured fragment.
 */
package com.welriria.packages.search.presentation.fragments

import kotlin.jvm.internal.FunctionReferenceImpl

private class QuickSearchToolbarFromDisplayFrameReference(
    fragment: QuickSearchFragment,
) : FunctionReferenceImpl(1, fragment, QuickSearchFragment::class.java, "setupQuickSearchFragmentToolbar", "setupQuickSearchFragmentToolbar(I)V", 0), (Int) -> Any? {
    /**
     * Same forwarding as the other toolbar reference; receiver must be a QuickSearchFragment.
     */
    override fun invoke(value: Int) {
        (receiver as QuickSearchFragment).setupQuickSearchFragmentToolbar(value)
    }
}
