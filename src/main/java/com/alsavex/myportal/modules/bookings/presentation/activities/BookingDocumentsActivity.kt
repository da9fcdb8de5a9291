/*
 * Single-fragment screen showing a booking's documents. getCallingIntent stores the booking number
 * and publication code as extras, and getFragmentInstance reads both back to build
 * BookingDocumentsFragment. onCreate enables up navigation and sets the documents title.
 */
package com.alsavex.myportal.modules.bookings.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alsavex.myportal.R
import com.alsavex.myportal.modules.bookings.presentation.fragments.BookingDocumentsFragment
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getStringOrNull
import com.welriria.uicommon.mds.components.MDSOneFragmentActivity

class BookingDocumentsActivity : MDSOneFragmentActivity() {

    companion object {
        private const val EXTRA_BOOKING_NUMBER = "EXTRA_BOOKING_NUMBER"
        private const val EXTRA_PUBLICATION_CODE = "EXTRA_PUBLICATION_CODE"

        /**
         * Both values are always stored, which the !! reads in getFragmentInstance depend on.
         */
        fun getCallingIntent(context: Context, bookingNumber: Long, publicationCode: String): Intent {
            val intent = Intent(context, BookingDocumentsActivity::class.java)
            intent.putExtra(EXTRA_BOOKING_NUMBER, bookingNumber)
            intent.putExtra(EXTRA_PUBLICATION_CODE, publicationCode)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setTitle(R.string.bookings_booking_documents_title)
    }

    /**
     * Each extra is forced with !!, so launching with an intent missing either key throws
     * NullPointerException when the fragment is created.
     */
    override fun getFragmentInstance(intent: Intent): Fragment =
            BookingDocumentsFragment.newInstance(
                    intent.extras?.getLongOrNull(EXTRA_BOOKING_NUMBER)!!,
                    intent.extras?.getStringOrNull(EXTRA_PUBLICATION_CODE)!!
            )
}
