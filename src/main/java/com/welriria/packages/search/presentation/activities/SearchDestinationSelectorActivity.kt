package com.welriria.packages.search.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.welriria.core.extensions.getStringOrNull
import com.welriria.packages.R
import com.welriria.packages.search.presentation.fragments.SearchDestinationSelectorFragment
import com.welriria.uicommon.mds.components.MDSOneFragmentActivity

/**
 * This activity allows the user to select available destinations for a specific {@link Publication}
 */
class SearchDestinationSelectorActivity : MDSOneFragmentActivity(), SearchDestinationSelectorFragment.DestinationSelectorFragmentListener {

    companion object {

        /**
         * Returns a calling [Intent] to start [SearchDestinationSelectorActivity]
         */
        fun getCallingIntent(context: Context, publicationCode: String): Intent =
                Intent(context, SearchDestinationSelectorActivity::class.java).apply {
                    putExtra(EXTRA_PUBLICATION_CODE, publicationCode)
                }

        /**
         * Result when a specific a destination has been selected.
         * To retrieve the selected destination code use [RESULT_DESTINATION_SELECTED]
         */
        const val RESULT_DESTINATION_CHANGED = 1

        /**
         * When all the destinations have been selected
         */
        const val RESULT_ALL_DESTINATIONS_SELECTED = 2

        /**
         * Result extra to retrieve the selected destination code
         */
        const val RESULT_DESTINATION_SELECTED = "RESULT_DESTINATION_SELECTED"

        /**
         * Extra when launching [SearchDestinationSelectorActivity] to indicate the publication code
         */
        private const val EXTRA_PUBLICATION_CODE = "EXTRA_PUBLICATION_CODE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Guarded for the case where the theme provides no action bar.
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.packages_destination_selector_title)
        }
    }

    override fun getFragmentInstance(intent: Intent): Fragment {
        // Reads the publication code from the activity's own intent rather than the parameter
        // passed in.
        return SearchDestinationSelectorFragment.newInstance(retrievePublicationCode())
    }

    private fun retrievePublicationCode(): String {
        // Throws if the activity was started without EXTRA_PUBLICATION_CODE; getCallingIntent is
        // the only shown way that sets it.
        return intent.extras.getStringOrNull(EXTRA_PUBLICATION_CODE)!!
    }

    override fun finishActivityDestinationSelected(selectedValue: String) {
        finishWithResult(selectedValue)
    }

    override fun finishActivityAllDestinationsSelected() {
        finishWithResult(null)
    }

    /**
     * A null value means every destination was chosen; a non-null value means one specific
     * destination code.
     */
    private fun finishWithResult(selectedValue: String?) {
        val result = Intent()
        // Only a specific selection puts RESULT_DESTINATION_SELECTED in the result, so callers
        // seeing RESULT_ALL_DESTINATIONS_SELECTED must not look for that extra.
        if (selectedValue != null) {
            result.putExtra(RESULT_DESTINATION_SELECTED, selectedValue)
            setResult(RESULT_DESTINATION_CHANGED, result)
        } else {
            // An empty result intent is still sent so the caller receives a data object in both
            // cases.
            setResult(RESULT_ALL_DESTINATIONS_SELECTED, result)
        }
        finish()
    }
}
