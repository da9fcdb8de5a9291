/*
 * Routes the packages search flow. Every member except the in-app browser one has a default body,
 * so an implementer only has to supply that one. Selector fragments are built for a publication
 * code. The destination and date selectors instead open as activities through a launcher that the
 * caller registered, so their results arrive in that launcher's callback.
 */
package com.welriria.packages

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import com.welriria.packages.search.presentation.activities.SearchDateSelectorActivity
import com.welriria.packages.search.presentation.activities.SearchDestinationSelectorActivity
import com.welriria.packages.search.presentation.fragments.QuickSearchFragment
import com.welriria.packages.search.presentation.fragments.SearchPartyCompositionSelectorFragment
import com.welriria.packages.search.presentation.fragments.SearchTransportTypeSelectorFragment

interface PackagesNavigator {

    /**
     * The only abstract member; the link is nullable, so implementations must handle a missing
     * link.
     */
    fun navigateToInAppBrowser(viewContext: Context, link: String?): Boolean

    fun provideSearchPartyCompositionSelectorFragment(publicationCode: String): SearchPartyCompositionSelectorFragment = SearchPartyCompositionSelectorFragment.newInstance(publicationCode)

    fun provideSearchTransportTypeSelectorFragment(publicationCode: String): SearchTransportTypeSelectorFragment = SearchTransportTypeSelectorFragment.newInstance(publicationCode)

    fun navigateToSearchDestinationSelectorForResult(
        fragmentOrigin: Fragment,
        requestLauncher: ActivityResultLauncher<Intent>,
        publicationCode: String
    ) {
        // requireContext throws if the origin fragment is not attached, so call this only while it
        // is attached.
        requestLauncher.launch(
            SearchDestinationSelectorActivity.getCallingIntent(
                fragmentOrigin.requireContext(),
                publicationCode
            )
        )
    }

    fun navigateToSearchDateSelectorForResult(
        fragmentOrigin: Fragment,
        requestLauncher: ActivityResultLauncher<Intent>,
        publicationCode: String
    ) {
        requestLauncher.launch(
            SearchDateSelectorActivity.getCallingIntent(
                fragmentOrigin.requireContext(),
                publicationCode
            )
        )
    }

    fun provideQuickSearchFragment(): Fragment = QuickSearchFragment.newInstance()
}
