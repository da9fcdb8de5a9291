/*
 * Hosts RedeemVoucherFragment for one voucher against one booking, and owns the dialogs of the
 * redeem flow. getCallingIntent stores the publication code, booking number, amount and a
 * parcelable Voucher, and getFragmentInstance reads them back to build the fragment. The fragment
 * asks for a confirmation dialog: its Redeem button calls the fragment's redeemAction, while
 * Cancel triggers nothing in this class. The listener methods also let the fragment show a loader
 * and a success or failure alert. Dismissing the success alert finishes with
 * RESULT_VOUCHER_REDEEMED, and dismissing the failure alert calls the fragment's
 * errorDialogDismissed. Each dialog is identified by its fragment-manager tag.
 */
package com.alsavex.myportal.modules.vouchers.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alsavex.myportal.R
import com.alsavex.myportal.modules.vouchers.domain.entities.Voucher
import com.alsavex.myportal.modules.vouchers.presentation.components.SuccessErrorAlert
import com.alsavex.myportal.modules.vouchers.presentation.fragments.RedeemVoucherFragment
import com.welriria.core.extensions.getDoubleOrNull
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getParcelableOrNull
import com.welriria.core.extensions.getStringOrNull
import com.welriria.uicommon.mds.components.MDSAlert
import com.welriria.uicommon.mds.components.MDSFloatingLoader
import com.welriria.uicommon.mds.components.MDSOneFragmentActivity

class RedeemVoucherActivity : MDSOneFragmentActivity(), RedeemVoucherFragment.RedeemVoucherFragmentListener, SuccessErrorAlert.SuccessErrorAlertListener, MDSAlert.AlertListener {

    companion object {
        /**
         * Value 1 equals Activity.RESULT_FIRST_USER, distinct from RESULT_OK (-1) and
         * RESULT_CANCELED (0); it is set only once the success alert is dismissed.
         */
        const val RESULT_VOUCHER_REDEEMED = 1

        private const val EXTRA_PUBLICATION_CODE = "EXTRA_PUBLICATION_CODE"
        private const val EXTRA_BOOKING_NUMBER = "EXTRA_BOOKING_NUMBER"
        private const val EXTRA_BOOKING_AMOUNT = "EXTRA_BOOKING_AMOUNT"
        private const val EXTRA_VOUCHER = "EXTRA_VOUCHER"

        private const val TAG_FLOATING_LOADER_REDEEM = "FloatingLoaderRedeem"
        private const val TAG_DIALOG_REDEEM_SUCCESS_FEEDBACK = "TAG_DIALOG_REDEEM_SUCCESS_FEEDBACK"
        /**
         * Button ids 3 and 4 differ from the confirm dialog's 1 and 2; neither feedback handler
         * checks them, since both dispatch on the tag.
         */
        private const val TAG_DIALOG_REDEEM_SUCCESS_FEEDBACK_BUTTON = 3
        private const val TAG_DIALOG_REDEEM_ERROR_FEEDBACK = "TAG_DIALOG_REDEEM_ERROR_FEEDBACK"
        private const val TAG_DIALOG_REDEEM_ERROR_FEEDBACK_BUTTON = 4

        private const val TAG_DIALOG_CONFIRM_REDEEM = "DialogConfirmRedeem"
        /**
         * onAlertButtonClick acts only on id 2; a press of id 1 falls through with no action in
         * this class.
         */
        private const val DIALOG_CONFIRM_REDEEM_BUTTON_ID_CANCEL = 1
        private const val DIALOG_CONFIRM_REDEEM_BUTTON_ID_REDEEM = 2


        fun getCallingIntent(context: Context, publicationCode: String, bookingNumber: Long, bookingAmount: Double, voucher: Voucher): Intent {
            val intent = Intent(context, RedeemVoucherActivity::class.java)
            intent.putExtra(EXTRA_PUBLICATION_CODE, publicationCode)
            intent.putExtra(EXTRA_BOOKING_NUMBER, bookingNumber)
            intent.putExtra(EXTRA_BOOKING_AMOUNT, bookingAmount)
            // The Voucher goes in as a Parcelable, so retrieveVoucher has to read it with
            // getParcelableOrNull under the same key.
            intent.putExtra(EXTRA_VOUCHER, voucher)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The ?. calls skip this setup when the activity has no support action bar.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setTitle(getString(R.string.payments_voucher_redeem_title))
    }

    /**
     * All four extras are required: the three primitives fail via !! and the voucher via the
     * non-null cast, so an intent not built with getCallingIntent throws here.
     */
    override fun getFragmentInstance(intent: Intent): Fragment {
        val publicationCode = retrievePublicationCode()
        val bookingNumber = retrieveBookingNumber()
        val bookingAmount = retrieveBookingAmount()
        val voucher = retrieveVoucher()

        return RedeemVoucherFragment.newInstance(publicationCode, bookingNumber, bookingAmount, voucher)
    }

    private fun retrievePublicationCode(): String = intent.extras.getStringOrNull(EXTRA_PUBLICATION_CODE)!!

    private fun retrieveBookingNumber(): Long = intent.extras.getLongOrNull(EXTRA_BOOKING_NUMBER)!!

    private fun retrieveBookingAmount(): Double = intent.extras.getDoubleOrNull(EXTRA_BOOKING_AMOUNT)!!

    /**
     * The cast to the non-null Voucher type throws on a null result, just as !! does in the other
     * readers.
     */
    private fun retrieveVoucher(): Voucher = intent.extras.getParcelableOrNull(EXTRA_VOUCHER) as Voucher


    // RedeemVoucherFragmentListener


    override fun showRedeemLoadingDialog(): MDSFloatingLoader {
        // Hands the shown loader back to the fragment, which keeps the handle.
        return MDSFloatingLoader.show(TAG_FLOATING_LOADER_REDEEM, supportFragmentManager, "", false)
    }

    override fun showRedeemVoucherSuccessDialog() {
        val title = getString(R.string.payments_vouchers_redeem_success_alert_title)
        val message = getString(R.string.payments_vouchers_redeem_success_alert_message)
        val buttons = listOf(
            MDSAlert.AlertButtonConfig.Understood(TAG_DIALOG_REDEEM_SUCCESS_FEEDBACK_BUTTON, getString(R.string.generic_got_it))
        )

        // Passes true here and false in the failure alert; dismissal of this alert arrives in
        // onSuccessErrorAlertDismissed under TAG_DIALOG_REDEEM_SUCCESS_FEEDBACK.
        SuccessErrorAlert.show(
            TAG_DIALOG_REDEEM_SUCCESS_FEEDBACK,
            supportFragmentManager,
            true,
            MDSAlert.AlertConfig(title, message, buttons, isCancelable = false)
        )
    }

    override fun showRedeemVoucherFailedDialog() {
        val title = getString(R.string.payments_vouchers_redeem_failed_alert_title)
        val message = getString(R.string.payments_vouchers_redeem_failed_alert_message)
        val buttons = listOf(
            MDSAlert.AlertButtonConfig.Understood(TAG_DIALOG_REDEEM_ERROR_FEEDBACK_BUTTON, getString(R.string.generic_got_it))
        )

        SuccessErrorAlert.show(
            TAG_DIALOG_REDEEM_ERROR_FEEDBACK,
            supportFragmentManager,
            false,
            MDSAlert.AlertConfig(title, message, buttons, isCancelable = false)
        )
    }

    override fun showRedeemConfirmDialog() {
        val buttons = listOf(
            MDSAlert.AlertButtonConfig.Cancel(
                DIALOG_CONFIRM_REDEEM_BUTTON_ID_CANCEL,
                getString(R.string.generic_cancel)
            ),
            MDSAlert.AlertButtonConfig.Proceed(
                DIALOG_CONFIRM_REDEEM_BUTTON_ID_REDEEM,
                getString(R.string.payments_vouchers_redeem_confirmation_dialog_redeem_button)
            )
        )
        // No isCancelable is passed here, unlike in the two feedback alerts, so this dialog uses
        // AlertConfig's default.
        val alertConfig = MDSAlert.AlertConfig(
            getString(R.string.payments_vouchers_redeem_confirmation_dialog_title),
            getString(R.string.payments_vouchers_redeem_confirmation_dialog_message),
            buttons
        )

        MDSAlert.show(
            TAG_DIALOG_CONFIRM_REDEEM,
            supportFragmentManager,
            alertConfig
        )
    }

    // SuccessErrorAlertListener

    override fun onSuccessErrorAlertDismissed(tag: String?, success: Boolean) {
        // The success argument is not consulted; the tag alone decides between finishing with a
        // result and notifying the fragment.
        when (tag) {
            TAG_DIALOG_REDEEM_SUCCESS_FEEDBACK -> {
                // The result is set before finish() so that it reaches the caller.
                setResult(RESULT_VOUCHER_REDEEMED)
                finish()
            }
            TAG_DIALOG_REDEEM_ERROR_FEEDBACK -> {
                val fragment = this.fragment
                // If the hosted fragment is not a RedeemVoucherFragment, the dismissal is ignored.
                if (fragment is RedeemVoucherFragment) {
                    fragment.errorDialogDismissed()
                }
            }
        }
    }

    // AlertListener
    override fun onAlertButtonClick(tag: String?, buttonId: Int) {
        // Only the confirm dialog is handled here; any other tag, including those of the feedback
        // alerts, falls through with no action.
        when (tag) {
            TAG_DIALOG_CONFIRM_REDEEM -> {
                when (buttonId) {
                    DIALOG_CONFIRM_REDEEM_BUTTON_ID_REDEEM -> {
                        val fragment = this.fragment
                        // redeemAction is reached only by a press of button id 2 on the confirm
                        // dialog, and only when the hosted fragment has the expected type.
                        if (fragment is RedeemVoucherFragment) {
                            fragment.redeemAction()
                        }
                    }
                }
            }
        }
    }
}
