/*
 * Opens a booking's timeline and reports a payment outcome back to the activity that started it.
 * getCallingIntent stores only the non-null arguments, and getFragmentInstance passes the number,
 * date and code to BookingTimelineFragment as nullable values. The fragment calls back through
 * onBookingPaymentResult, which sets this activity's result under the key the caller supplied.
 */
package com.alsavex.myportal.modules.bookings.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.alsavex.myportal.R
import com.alsavex.myportal.modules.bookings.presentation.fragments.BookingTimelineFragment
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getSerializableDateOrNull
import com.welriria.core.extensions.getStringOrNull
import com.welriria.uicommon.mds.components.MDSOneFragmentActivity
import java.util.Date

class BookingTimelineActivity : MDSOneFragmentActivity(),
        BookingTimelineFragment.BookingTimelineFragmentListener {

    companion object {
        private const val EXTRA_BOOKING_NUMBER = "EXTRA_BOOKING_NUMBER"
        private const val EXTRA_BOOKING_DATE = "EXTRA_BOOKING_DATE"
        private const val EXTRA_BOOKING_PUBLICATION_CODE = "EXTRA_BOOKING_PUBLICATION_CODE"
        private const val EXTRA_PAYMENT_METHODS_RESULT = "EXTRA_PAYMENT_METHODS_RESULT"

        fun getCallingIntent(context: Context, bookingNumber: Long?, bookingDate: Date?, publicationCode: String?, extraPaymentResultKey: String?): Intent {
            val intent = Intent(context, BookingTimelineActivity::class.java)
            bookingNumber?.let { intent.putExtra(EXTRA_BOOKING_NUMBER, it) }
            bookingDate?.let { intent.putExtra(EXTRA_BOOKING_DATE, it) }
            // A null or empty publication code is left out, so the fragment receives null rather
            // than an empty string.
            publicationCode?.let { if (!TextUtils.isEmpty(it)) intent.putExtra(EXTRA_BOOKING_PUBLICATION_CODE, it) }
            // This argument is not a value but the extra name under which the payment result is
            // returned to the caller.
            extraPaymentResultKey?.let { intent.putExtra(EXTRA_PAYMENT_METHODS_RESULT, it) }
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setTitle(R.string.bookings_booking_timeline_title)
    }

    override fun getFragmentInstance(intent: Intent): Fragment {
        return BookingTimelineFragment.newInstance(intent.extras.getLongOrNull(EXTRA_BOOKING_NUMBER), intent.extras.getSerializableDateOrNull(EXTRA_BOOKING_DATE), intent.extras.getStringOrNull(EXTRA_BOOKING_PUBLICATION_CODE))
    }

    /**
     * setResult only records the result; the caller gets it when this activity finishes, and a
     * later call replaces an earlier one.
     */
    override fun onBookingPaymentResult(isPaid: Boolean) {

        val resultIntent = Intent()

        val resultKey = retrieveExtraPaymentResultKey()
        if (resultKey != null) {
            resultIntent.putExtra(resultKey, isPaid)
        }

        // For example, with key "paid" and isPaid false, the caller gets RESULT_CANCELED and an
        // intent holding paid=false. With no key, only the result code carries the outcome.
        setResult(if (isPaid) RESULT_OK else RESULT_CANCELED, resultIntent)
    }

    private fun retrieveExtraPaymentResultKey(): String? {
        return intent?.extras?.getString(EXTRA_PAYMENT_METHODS_RESULT)
    }
}
