/*
 * Opens the info screen for one booking. getCallingIntent packs the booking number and publication
 * code into the intent, and getFragmentInstance reads them back under the same keys to build a
 * BookingInfoFragment, so the two must agree on keys and types. onCreate only adds an up arrow and
 * a fixed title to the action bar.
 */
package com.alsavex.myportal.modules.bookings.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alsavex.myportal.R
import com.alsavex.myportal.modules.bookings.presentation.fragments.BookingInfoFragment
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getStringOrNull
import com.welriria.uicommon.mds.components.MDSOneFragmentActivity

class BookingInfoActivity : MDSOneFragmentActivity() {

    companion object {
        private const val EXTRA_BOOKING_NUMBER = "EXTRA_BOOKING_NUMBER"
        private const val EXTRA_PUBLICATION_CODE = "EXTRA_PUBLICATION_CODE"

        /**
         * Both arguments are non-null, so an intent built here always carries both extras that
         * getFragmentInstance requires.
         */
        fun getCallingIntent(context: Context, bookingNumber: Long, publicationCode: String): Intent {
            val intent = Intent(context, BookingInfoActivity::class.java)
            intent.putExtra(EXTRA_BOOKING_NUMBER, bookingNumber)
            intent.putExtra(EXTRA_PUBLICATION_CODE, publicationCode)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setTitle(R.string.bookings_booking_info_title)
    }

    override fun getFragmentInstance(intent: Intent): Fragment {
        // The !! throws if the extra is missing, for example when the activity is started with an
        // intent not built by getCallingIntent.
        val bookingNumber: Long = intent.extras.getLongOrNull(EXTRA_BOOKING_NUMBER)!!
        val publicationCode: String = intent.extras.getStringOrNull(EXTRA_PUBLICATION_CODE)!!
        return BookingInfoFragment.newInstance(bookingNumber, publicationCode)
    }
}
