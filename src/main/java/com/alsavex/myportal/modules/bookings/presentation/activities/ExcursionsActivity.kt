/*
 * Opens the excursions list for a booking. getCallingIntent stores the booking number and
 * publication code, and getFragmentInstance reads them through two helpers to build
 * ExcursionsFragment. onCreate configures the action bar through initToolBar after the base setup.
 */
package com.alsavex.myportal.modules.bookings.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alsavex.myportal.R
import com.alsavex.myportal.modules.bookings.presentation.fragments.ExcursionsFragment
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getStringOrNull
import com.welriria.uicommon.mds.components.MDSOneFragmentActivity

class ExcursionsActivity : MDSOneFragmentActivity() {

    companion object {
        private const val EXTRA_BOOKING_NUMBER = "EXTRA_BOOKING_NUMBER"
        private const val EXTRA_PUBLICATION_CODE = "EXTRA_PUBLICATION_CODE"

        /**
         * Both arguments are non-null, so an intent built here always carries both extras that the
         * helpers below require.
         */
        fun getCallingIntent(context: Context, bookingNumber: Long, publicationCode: String): Intent {
            val callingIntent = Intent(context, ExcursionsActivity::class.java)
            callingIntent.putExtra(EXTRA_BOOKING_NUMBER, bookingNumber)
            callingIntent.putExtra(EXTRA_PUBLICATION_CODE, publicationCode)
            return callingIntent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initToolBar()
    }


    private fun initToolBar() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setTitle(R.string.bookings_booking_excursions_title)
    }

    override fun getFragmentInstance(intent: Intent): Fragment {
        return ExcursionsFragment.newInstance(retrieveBookingNumber(), retrievePublicationCode())
    }

    private fun retrieveBookingNumber(): Long {
        // This reads the activity's own intent, not the intent parameter of getFragmentInstance,
        // and the !! throws if the extra is missing.
        return intent.extras.getLongOrNull(EXTRA_BOOKING_NUMBER)!!
    }

    private fun retrievePublicationCode(): String {
        // As with the booking number, a missing publication code throws here instead of reaching
        // the fragment.
        return intent.extras.getStringOrNull(EXTRA_PUBLICATION_CODE)!!
    }
}
