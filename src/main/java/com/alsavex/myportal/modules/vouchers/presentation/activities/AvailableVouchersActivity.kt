/*
 * Hosts the list of vouchers that can be applied to one booking, and acts as that list's link to
 * dialogs and to the caller's result. getCallingIntent packs the publication code, booking number,
 * amount and optional icon URL into extras, and getFragmentInstance reads them back into
 * AvailableVouchersFragment.newInstance. Through its listener, the fragment can show the
 * validation loader or an error alert, or close the activity with RESULT_VOUCHER_REDEEMED. A click
 * on the error alert's button comes back through onAlertButtonClick, which forwards it to the
 * hosted fragment as errorDialogDismissed.
 */
package com.alsavex.myportal.modules.vouchers.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alsavex.myportal.R
import com.alsavex.myportal.modules.vouchers.presentation.fragments.AvailableVouchersFragment
import com.welriria.core.extensions.getDoubleOrNull
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getStringOrNull
import com.welriria.core.presentation.ErrorMessage
import com.welriria.uicommon.mds.components.MDSAlert
import com.welriria.uicommon.mds.components.MDSFloatingLoader
import com.welriria.uicommon.mds.components.MDSOneFragmentActivity

class AvailableVouchersActivity : MDSOneFragmentActivity(), AvailableVouchersFragment.AvailableVouchersFragmentListener, MDSAlert.AlertListener {

    companion object {
        /**
         * Value 1 equals Activity.RESULT_FIRST_USER, so the caller can tell it apart from
         * RESULT_OK (-1) and RESULT_CANCELED (0).
         */
        const val RESULT_VOUCHER_REDEEMED = 1

        private val EXTRA_BOOKING_PUBLICATION_CODE = "EXTRA_BOOKING_PUBLICATION_CODE"
        private val EXTRA_BOOKING_NUMBER = "EXTRA_BOOKING_NUMBER"
        private val EXTRA_BOOKING_AMOUNT = "EXTRA_BOOKING_AMOUNT"
        private val EXTRA_VOUCHER_ICON_URL = "EXTRA_VOUCHER_ICON_URL"

        private val TAG_DIALOG_VALIDATED_ERROR_FEEDBACK = "TAG_DIALOG_VALIDATED_ERROR_FEEDBACK"
        /**
         * Id of the alert's only button; onAlertButtonClick matches on the tag alone and never
         * checks this id.
         */
        private val TAG_DIALOG_VALIDATED_ERROR_FEEDBACK_BUTTON = 1
        private val TAG_FLOATING_LOADER_VALIDATING = "TAG_FLOATING_LOADER_VALIDATING"

        fun getCallingIntent(context: Context, publicationCode: String, bookingNumber: Long, bookingAmount: Double, voucherIconUrl: String?): Intent {
            val intent = Intent(context, AvailableVouchersActivity::class.java)
            intent.putExtra(EXTRA_BOOKING_PUBLICATION_CODE, publicationCode)
            intent.putExtra(EXTRA_BOOKING_NUMBER, bookingNumber)
            intent.putExtra(EXTRA_BOOKING_AMOUNT, bookingAmount)
            // The icon URL is optional: it is written only when non-null, and
            // retrieveVoucherIconUrl reads it without !!, so the fragment accepts a missing value.
            if (voucherIconUrl != null) {
                intent.putExtra(EXTRA_VOUCHER_ICON_URL, voucherIconUrl)
            }
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The ?. calls skip this setup when the activity has no support action bar.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setTitle(R.string.payments_voucher_list_title)
    }

    /**
     * Each of the three required extras is read with !!, so an intent not built by
     * getCallingIntent throws NullPointerException here instead of reaching the fragment.
     */
    override fun getFragmentInstance(intent: Intent): Fragment {
        val bookingPublicationCode = retrieveBookingPublicationCode()
        val bookingNumber = retrieveBookingNumber()
        val bookingAmount = retrieveBookingAmount()
        val voucherIconUrl = retrieveVoucherIconUrl()

        return AvailableVouchersFragment.newInstance(bookingPublicationCode, bookingNumber, bookingAmount, voucherIconUrl)
    }

    private fun retrieveBookingPublicationCode(): String = intent.extras.getStringOrNull(EXTRA_BOOKING_PUBLICATION_CODE)!!

    private fun retrieveBookingNumber(): Long = intent.extras.getLongOrNull(EXTRA_BOOKING_NUMBER)!!

    private fun retrieveBookingAmount(): Double = intent.extras.getDoubleOrNull(EXTRA_BOOKING_AMOUNT)!!

    private fun retrieveVoucherIconUrl(): String? = intent.extras.getStringOrNull(EXTRA_VOUCHER_ICON_URL)
    // AvailableVouchersFragmentListener

    override fun finishActivityVoucherRedeemed() {
        // The result is set before finish() so that it is delivered to the caller.
        setResult(RESULT_VOUCHER_REDEEMED)
        finish()
    }

    override fun showVoucherValidationLoadingDialog(): MDSFloatingLoader {
        // Returns the loader it shows, so the fragment keeps a handle to it.
        return MDSFloatingLoader.show(TAG_FLOATING_LOADER_VALIDATING, supportFragmentManager, "", false)
    }

    override fun showVoucherValidationFailedDialog(errorMessage: ErrorMessage) {
        val title = errorMessage.title
        val message = errorMessage.message
        val buttons = listOf(
            MDSAlert.AlertButtonConfig.Understood(TAG_DIALOG_VALIDATED_ERROR_FEEDBACK_BUTTON, getString(R.string.generic_got_it))
        )

        // The alert is built non-cancelable, and its button click returns through
        // onAlertButtonClick under TAG_DIALOG_VALIDATED_ERROR_FEEDBACK.
        MDSAlert.show(
            TAG_DIALOG_VALIDATED_ERROR_FEEDBACK,
            supportFragmentManager,
            MDSAlert.AlertConfig(title, message, buttons, isCancelable = false)
        )
    }

    // AlertListener

    override fun onAlertButtonClick(tag: String?, buttonId: Int) {
        when (tag) {
            TAG_DIALOG_VALIDATED_ERROR_FEEDBACK -> {
                val fragment = this.fragment
                // If the hosted fragment is of another type, or there is none, the click does
                // nothing.
                if (fragment is AvailableVouchersFragment) {
                    fragment.errorDialogDismissed()
                }
            }
        }
    }

}
