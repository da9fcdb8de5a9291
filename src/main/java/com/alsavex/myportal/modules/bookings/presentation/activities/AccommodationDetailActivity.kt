/*
 * Single-fragment screen showing one accommodation's details. getCallingIntent stores a booking
 * number and publication code as extras, and getFragmentInstance reads them back under the same
 * keys to build AccommodationDetailFragment. onCreate enables up navigation and sets the title.
 */
package com.alsavex.myportal.modules.bookings.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alsavex.myportal.R
import com.alsavex.myportal.modules.bookings.presentation.fragments.AccommodationDetailFragment
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getStringOrNull
import com.welriria.uicommon.mds.components.MDSOneFragmentActivity

class AccommodationDetailActivity : MDSOneFragmentActivity() {

    companion object {
        private const val BUNDLE_BOOKING_NUMBER = "BUNDLE_BOOKING_NUMBER"
        private const val BUNDLE_PUBLICATION_CODE = "BUNDLE_PUBLICATION_CODE"

        /**
         * Both values are required here, matching the non-null reads in getFragmentInstance.
         */
        fun getCallingIntent(context: Context, bookingNumber: Long, publicationCode: String): Intent {
            val intent = Intent(context, AccommodationDetailActivity::class.java)
            intent.putExtra(BUNDLE_BOOKING_NUMBER, bookingNumber)
            intent.putExtra(BUNDLE_PUBLICATION_CODE, publicationCode)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setTitle(R.string.bookings_accommodation_detail_title)
    }

    /**
     * Both extras are forced with !!, so an intent lacking either one, for example one not built
     * by getCallingIntent, throws NullPointerException while the fragment is being created.
     */
    override fun getFragmentInstance(intent: Intent): Fragment =
            AccommodationDetailFragment.newInstance(
                    intent.extras?.getLongOrNull(BUNDLE_BOOKING_NUMBER)!!,
                    intent.extras?.getStringOrNull(BUNDLE_PUBLICATION_CODE)!!
            )
}
