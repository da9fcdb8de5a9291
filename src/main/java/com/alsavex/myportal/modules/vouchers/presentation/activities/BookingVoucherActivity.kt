/*
 * Hosts BookingVoucherFragment for one voucher code. getCallingIntent writes the voucher code and
 * the openWebsite flag as extras, and getFragmentInstance reads both back with !! and passes them
 * to BookingVoucherFragment.newInstance. When the fragment calls
 * finishActivityOpenWebsiteNotProcessed, the activity sets RESULT_OPEN_WEBSITE_NOT_PROCESSED and
 * then finishes.
 */
package com.alsavex.myportal.modules.vouchers.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alsavex.myportal.R
import com.alsavex.myportal.modules.vouchers.presentation.fragments.BookingVoucherFragment
import com.welriria.core.extensions.getBooleanOrNull
import com.welriria.core.extensions.getStringOrNull
import com.welriria.uicommon.mds.components.MDSOneFragmentActivity

class BookingVoucherActivity : MDSOneFragmentActivity(), BookingVoucherFragment.BookingVoucherFragmentListener {

    companion object {
        /**
         * Value 1 equals Activity.RESULT_FIRST_USER, which keeps it distinct from RESULT_OK (-1)
         * and RESULT_CANCELED (0).
         */
        const val RESULT_OPEN_WEBSITE_NOT_PROCESSED = 1

        private val EXTRA_VOUCHER_CODE = "EXTRA_VOUCHER_CODE"
        private val EXTRA_OPEN_WEBSITE = "EXTRA_OPEN_WEBSITE"

        fun getCallingIntent(context: Context, voucherCode: String, openWebsite: Boolean): Intent {
            val intent = Intent(context, BookingVoucherActivity::class.java)
            intent.putExtra(EXTRA_VOUCHER_CODE, voucherCode)
            intent.putExtra(EXTRA_OPEN_WEBSITE, openWebsite)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setTitle(R.string.bookings_voucher_title)
    }

    /**
     * Both extras are required; an intent built without getCallingIntent fails in the readers
     * below.
     */
    override fun getFragmentInstance(intent: Intent): Fragment {
        val voucherCode = retrieveVoucherCode()
        val openWebsite = retrieveOpenWebsite()

        return BookingVoucherFragment.newInstance(voucherCode, openWebsite)
    }

    private fun retrieveVoucherCode(): String = intent.extras.getStringOrNull(EXTRA_VOUCHER_CODE)!!

    /**
     * A missing flag throws instead of defaulting to false, so every caller must pass openWebsite
     * explicitly.
     */
    private fun retrieveOpenWebsite(): Boolean = intent.extras.getBooleanOrNull(EXTRA_OPEN_WEBSITE)!!

    override fun finishActivityOpenWebsiteNotProcessed() {
        // The result is set before finish() so that it reaches the caller.
        setResult(RESULT_OPEN_WEBSITE_NOT_PROCESSED)
        finish()
    }

}
