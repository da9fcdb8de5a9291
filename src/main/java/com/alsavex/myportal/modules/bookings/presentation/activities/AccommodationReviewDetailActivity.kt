/*
 * Single-fragment screen showing one accommodation review. getCallingIntent stores the review and
 * the booking number as extras only when they are non-null. The private retrieve methods read them
 * back as nullable values for AccommodationReviewDetailFragment. onCreate enables up navigation
 * and sets the reviews title.
 */
package com.alsavex.myportal.modules.bookings.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import com.alsavex.myportal.R
import com.alsavex.myportal.modules.bookings.domain.entities.AccommodationReview
import com.alsavex.myportal.modules.bookings.presentation.fragments.AccommodationReviewDetailFragment
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getParcelableOrNull
import com.welriria.uicommon.mds.components.MDSOneFragmentActivity

class AccommodationReviewDetailActivity : MDSOneFragmentActivity() {

    companion object {
        private const val EXTRA_ACCOMMODATION_REVIEW = "EXTRA_ACCOMMODATION_REVIEW"
        private const val EXTRA_BOOKING_NUMBER = "EXTRA_BOOKING_NUMBER"

        fun getCallingIntent(context: Context, accommodationReview: AccommodationReview?, bookingNumber: Long?): Intent {
            val intent = Intent(context, AccommodationReviewDetailActivity::class.java)
            bookingNumber?.let { intent.putExtra(EXTRA_BOOKING_NUMBER, it) }
            // The explicit Parcelable cast selects the Parcelable overload of putExtra for the
            // review.
            accommodationReview?.let { intent.putExtra(EXTRA_ACCOMMODATION_REVIEW, it as Parcelable) }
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
     * Reads the activity's own intent through the retrieve methods rather than the intent
     * parameter; absent extras reach the fragment as null.
     */
    override fun getFragmentInstance(intent: Intent): Fragment =
            AccommodationReviewDetailFragment.newInstance(retrieveAccommodationReview(),
                    retrieveBookingNumber())

    /**
     * as? yields null both when the extra is missing and when it holds another type.
     */
    private fun retrieveAccommodationReview(): AccommodationReview? =
            intent?.extras?.getParcelableOrNull(EXTRA_ACCOMMODATION_REVIEW) as? AccommodationReview

    private fun retrieveBookingNumber(): Long? = intent?.extras?.getLongOrNull(EXTRA_BOOKING_NUMBER)
}
