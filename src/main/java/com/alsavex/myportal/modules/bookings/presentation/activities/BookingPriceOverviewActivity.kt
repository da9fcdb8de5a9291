/*
 * Opens the price overview for a booking and passes an allowPayment flag through to
 * BookingPriceOverviewFragment. getCallingIntent writes the extras, and getFragmentInstance reads
 * them back under the same keys. onCreate sets the up arrow and a fixed title.
 */
package com.alsavex.myportal.modules.bookings.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alsavex.myportal.R
import com.alsavex.myportal.modules.bookings.presentation.fragments.BookingPriceOverviewFragment
import com.welriria.core.extensions.getBooleanOrNull
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getStringOrNull
import com.welriria.uicommon.mds.components.MDSOneFragmentActivity

class BookingPriceOverviewActivity : MDSOneFragmentActivity() {

    companion object {
        private const val EXTRA_BOOKING_NUMBER = "EXTRA_BOOKING_NUMBER"
        private const val EXTRA_PUBLICATION_CODE = "EXTRA_PUBLICATION_CODE"
        private const val EXTRA_ALLOW_PAYMENT = "EXTRA_ALLOW_PAYMENT"

        fun getCallingIntent(context: Context, bookingNumber: Long?, publicationCode: String?, allowPayment: Boolean): Intent {
            val intent = Intent(context, BookingPriceOverviewActivity::class.java)
            // A null booking number leaves the extra out, and getLongOrNull then hands the
            // fragment null.
            bookingNumber?.let { intent.putExtra(EXTRA_BOOKING_NUMBER, it) }
            // The publication code is put even when it is null, so the key can exist with a null
            // value.
            intent.putExtra(EXTRA_PUBLICATION_CODE, publicationCode)
            intent.putExtra(EXTRA_ALLOW_PAYMENT, allowPayment)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setTitle(R.string.bookings_price_overview_title)
    }

    override fun getFragmentInstance(intent: Intent): Fragment {
        val bookingNumber: Long? = intent.extras.getLongOrNull(EXTRA_BOOKING_NUMBER)
        val publicationCode: String? = intent.extras.getStringOrNull(EXTRA_PUBLICATION_CODE)
        // Only this extra is forced with !!. getCallingIntent always puts it, so it is missing
        // only when the intent was built some other way.
        val allowPayment: Boolean = intent.extras.getBooleanOrNull(EXTRA_ALLOW_PAYMENT)!!
        return BookingPriceOverviewFragment.newInstance(bookingNumber, publicationCode, allowPayment)
    }
}
