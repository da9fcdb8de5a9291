/*
 * Opens the hotspots filter screen and hands it its inputs. A caller builds the Intent with
 * getCallingIntent, which writes each non-null argument under a private key. When
 * MDSOneFragmentActivity asks for its fragment through getFragmentInstance, the retrieve helpers
 * read those same keys back and pass the values to HotspotsFilterFragment.newInstance. onCreate
 * adds up navigation and a fixed title to the action bar after the base class's onCreate has run.
 */
package com.alsavex.myportal.modules.hotspots.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alsavex.myportal.R
import com.alsavex.myportal.modules.hotspots.domain.entities.Filter
import com.alsavex.myportal.modules.hotspots.presentation.fragments.HotspotsFilterFragment
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getParcelableArrayListOrNull
import com.welriria.core.extensions.getStringOrNull
import com.welriria.uicommon.mds.components.MDSOneFragmentActivity

class HotspotsFilterActivity : MDSOneFragmentActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initActionBar()
    }

    //region How To Configure ActionBar
    private fun initActionBar() {
        // supportActionBar can be null, for example under a theme without an action bar; the safe
        // call then skips every setting below.
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.hotspots_filter_title)
        }
    }

    //endregion

    override fun getFragmentInstance(intent: Intent): Fragment {
        // Arguments follow the order newInstance takes them in: filters, city id, publication
        // code, booking number. The helpers read the activity's own intent property, not the
        // intent parameter.
        return HotspotsFilterFragment.newInstance(
            retrieveFilters(),
            retrieveCityId(),
            retrievePublicationCode(),
            retrieveBookingNumber()
        )
    }

    private fun retrieveCityId(): Long? = intent.extras.getLongOrNull(EXTRA_CITY_ID)
    private fun retrieveFilters(): ArrayList<Filter>? = intent.extras.getParcelableArrayListOrNull(EXTRA_FILTER_LIST)
    private fun retrievePublicationCode(): String? = intent.extras.getStringOrNull(EXTRA_PUBLICATION_CODE)
    private fun retrieveBookingNumber(): Long? = intent.extras.getLongOrNull(EXTRA_BOOKING_NUMBER)

    companion object {

        // The keys are private, so other screens must go through getCallingIntent, which keeps
        // writer and reader on the same names.
        private const val EXTRA_CITY_ID = "EXTRA_CITY_ID"
        private const val EXTRA_PUBLICATION_CODE = "EXTRA_PUBLICATION_CODE"
        private const val EXTRA_FILTER_LIST = "EXTRA_FILTER_LIST"
        private const val EXTRA_BOOKING_NUMBER = "EXTRA_BOOKING_NUMBER"

        fun getCallingIntent(
            context: Context,
            filterList: ArrayList<Filter>?,
            idCity: Long?,
            publicationCode: String?,
            bookingNumber: Long?
        ): Intent {
            return Intent(context, HotspotsFilterActivity::class.java).apply {
                // A null argument writes no extra at all, so its key is simply absent when the
                // activity reads it back.
                filterList?.let{putParcelableArrayListExtra(EXTRA_FILTER_LIST, it)}
                idCity?.let { putExtra(EXTRA_CITY_ID, it)}
                publicationCode?.let { putExtra(EXTRA_PUBLICATION_CODE, it) }
                bookingNumber?.let { putExtra(EXTRA_BOOKING_NUMBER, it) }
            }
        }

    }

}
