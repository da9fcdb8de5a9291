/*
 * Single-fragment screen listing accommodation reviews. getCallingIntent stores the publication
 * code, booking number and accommodation id, each only when non-null. The three retrieve methods
 * read them back as nullable values and pass them to AccommodationReviewListFragment. onCreate
 * enables up navigation and sets the reviews title.
 */
package com.alsavex.myportal.modules.bookings.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alsavex.myportal.R
import com.alsavex.myportal.modules.bookings.presentation.fragments.AccommodationReviewListFragment
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getStringOrNull
import com.welriria.uicommon.mds.components.MDSOneFragmentActivity

class AccommodationReviewsListActivity : MDSOneFragmentActivity() {

    companion object {
        private const val EXTRA_ACCOMMODATION_ID = "EXTRA_ACCOMMODATION_ID"
        private const val EXTRA_BOOKING_NUMBER = "EXTRA_BOOKING_NUMBER"
        private const val EXTRA_PUBLICATION_CODE = "EXTRA_PUBLICATION_CODE"

        /**
         * A null argument leaves its key absent rather than storing null, so the matching retrieve
         * method returns null.
         */
        fun getCallingIntent(context: Context, publicationCode: String?, bookingNumber: Long?, accommodationId: Long?): Intent {
            val intent = Intent(context, AccommodationReviewsListActivity::class.java)
            bookingNumber?.let { intent.putExtra(EXTRA_BOOKING_NUMBER, it) }
            accommodationId?.let { intent.putExtra(EXTRA_ACCOMMODATION_ID, it) }
            publicationCode?.let { intent.putExtra(EXTRA_PUBLICATION_CODE, it) }
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setTitle(R.string.bookings_reviews_overview_title)
    }

    /**
     * The arguments are positional: publication code, then booking number, then accommodation id.
     * Their order differs from getCallingIntent's parameters, so keep it aligned with newInstance
     * when editing. Values come from the activity's intent, not the parameter.
     */
    override fun getFragmentInstance(intent: Intent): Fragment =
            AccommodationReviewListFragment.newInstance(retrievePublicationCode(),
                    retrieveBookingNumber(),
                    retrieveAccommodationId())

    private fun retrieveBookingNumber(): Long? = intent?.extras?.getLongOrNull(EXTRA_BOOKING_NUMBER)

    private fun retrieveAccommodationId(): Long? = intent?.extras?.getLongOrNull(EXTRA_ACCOMMODATION_ID)

    private fun retrievePublicationCode(): String? = intent?.extras?.getStringOrNull(EXTRA_PUBLICATION_CODE)
}
