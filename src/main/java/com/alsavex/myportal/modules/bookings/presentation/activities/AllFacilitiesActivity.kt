/*
 * Single-fragment screen listing all facilities of an accommodation. getCallingIntent stores the
 * publication code and accommodation id only when non-null. getFragmentInstance reads them back
 * under the same keys for AllFacilitiesFragment. onCreate enables up navigation and sets the
 * title.
 */
package com.alsavex.myportal.modules.bookings.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alsavex.myportal.R
import com.alsavex.myportal.modules.bookings.presentation.fragments.AllFacilitiesFragment
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getStringOrNull
import com.welriria.uicommon.mds.components.MDSOneFragmentActivity

class AllFacilitiesActivity : MDSOneFragmentActivity() {

    companion object {
        private const val EXTRA_ACCOMMODATION_ID = "EXTRA_ACCOMMODATION_ID"
        private const val EXTRA_PUBLICATION_CODE = "EXTRA_PUBLICATION_CODE"

        fun getCallingIntent(context: Context, publicationCode: String?, accommodationId: Long?): Intent {
            val intent = Intent(context, AllFacilitiesActivity::class.java)
            accommodationId?.let { intent.putExtra(EXTRA_ACCOMMODATION_ID, it) }
            publicationCode?.let { intent.putExtra(EXTRA_PUBLICATION_CODE, it) }
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setTitle(R.string.bookings_all_facilities_title)
    }

    /**
     * A missing publication code is replaced with an empty string because newInstance takes it
     * non-null here, while a missing accommodation id is passed on as null.
     */
    override fun getFragmentInstance(intent: Intent): Fragment =
            AllFacilitiesFragment.newInstance(intent.extras?.getStringOrNull(EXTRA_PUBLICATION_CODE) ?: "",
                    intent.extras?.getLongOrNull(EXTRA_ACCOMMODATION_ID))
}
