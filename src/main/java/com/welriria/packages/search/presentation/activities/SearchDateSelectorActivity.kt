/*
 * Hosts a single date-selection fragment for a publication code and returns the chosen day and
 * flexibility to the calling screen. The code travels out through getCallingIntent and back in
 * through getFragmentInstance under the same private extra key, so both must keep using
 * BUNDLE_PUBLICATION_CODE. The fragment reports a choice through the listener callback, and
 * finishWithResult packs the date and the mapped flexibility into the result Intent before
 * closing.
 */
package com.welriria.packages.search.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.welriria.core.extensions.getStringOrNull
import com.welriria.packages.R
import com.welriria.packages.search.domain.entities.DateFlexibility
import com.welriria.packages.search.domain.mappers.DateFlexibilityToStringDateMapper
import com.welriria.packages.search.presentation.fragments.SearchDateSelectorFragment
import com.welriria.uicommon.mds.components.MDSOneFragmentActivity
import org.threeten.bp.LocalDate

/**
 * This activity allows the user to select available dates for a specific {@link Publication}
 */
class SearchDateSelectorActivity : MDSOneFragmentActivity(), SearchDateSelectorFragment.DateSelectorFragmentListener{
    companion object {

        /**
         * Returns a calling [Intent] to start this Activity
         */
        fun getCallingIntent(context: Context, publicationCode: String): Intent =
            Intent(context, SearchDateSelectorActivity::class.java).apply {
                putExtra(BUNDLE_PUBLICATION_CODE, publicationCode)
            }

        private const val BUNDLE_PUBLICATION_CODE = "BUNDLE_PUBLICATION_CODE"

        /**
         * Result extra to retrieve the selected date
         */
        const val RESULT_EXTRA_DATE_SELECTED = "RESULT_EXTRA_DATE_SELECTED"
        /**
         * Result flexibility code extra to retrieve the selected flexibility date
         */
        const val RESULT_EXTRA_FLEXIBILITY_SELECTED = "RESULT_EXTRA_FLEXIBILITY_SELECTED"
        /**
         * When a date is selected
         */
        const val RESULT_DATE_CHANGED = 1
    }

    override fun getFragmentInstance(intent: Intent): Fragment {
        // If the publication code is absent this yields null and the !! throws, so the activity
        // must be started with an Intent built by getCallingIntent.
        return SearchDateSelectorFragment.newInstance(intent.extras.getStringOrNull(BUNDLE_PUBLICATION_CODE)!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The action bar can be null, in which case the up arrow and title are simply not set.
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.packages_date_selector_title)
        }

    }

    override fun finishActivityDateSelectorChanged(selectedDay: LocalDate, flexibility: DateFlexibility) {
        finishWithResult(selectedDay, flexibility)
    }

    private fun finishWithResult(selectedDay: LocalDate?, flexibility: DateFlexibility) {
        val mapper = DateFlexibilityToStringDateMapper()
        val result = Intent().apply {
            // A null day leaves the result Intent without extras, yet the result code is still
            // set; the only caller here always passes a non-null day.
            selectedDay?.run{
                // LocalDate is Serializable, so the caller reads it back with
                // getSerializableExtra.
                putExtra(RESULT_EXTRA_DATE_SELECTED, selectedDay)
                putExtra(RESULT_EXTRA_FLEXIBILITY_SELECTED, mapper.map(flexibility))
            }
        }
        // The code is 1 rather than RESULT_OK, so callers must compare against
        // RESULT_DATE_CHANGED.
        setResult(RESULT_DATE_CHANGED, result)
        finish()
    }
}
