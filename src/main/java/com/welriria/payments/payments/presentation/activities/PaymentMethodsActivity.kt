/*
 * Hosts the payment methods screen as a single-fragment activity that reads a publication code, a
 * booking number and a result key from its launch intent, and passes the first two to the
 * fragment. The fragment calls back through the listener methods to show alerts: JavaScript
 * dialogs raised by the payment page, a provider failure, and pay failure, refusal or success
 * feedback. Each JavaScript dialog gets a numbered tag, and its JsResult is stored under that
 * number so the button click handler can parse the number back out of the tag and confirm or
 * cancel the matching page dialog. The activity finishes with RESULT_OK and a boolean under the
 * caller's result key, either when the fragment reports the payment finished or when the success
 * feedback alert is dismissed.
 */
package com.welriria.payments.payments.presentation.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.webkit.JsResult
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.alsavex.myportal.modules.vouchers.presentation.components.SuccessErrorAlert
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getStringOrNull
import com.welriria.core.utils.Utils
import com.welriria.payments.R
import com.welriria.payments.payments.presentation.fragments.PaymentMethodsFragment
import com.welriria.payments.payments.presentation.views.PaymentViewFacade
import com.welriria.uicommon.mds.components.MDSAlert
import com.welriria.uicommon.mds.components.MDSOneFragmentActivity
import java.util.concurrent.atomic.AtomicInteger

class PaymentMethodsActivity : MDSOneFragmentActivity(),
        PaymentMethodsFragment.PaymentMethodsFragmentListener,
        MDSAlert.AlertListener,
        SuccessErrorAlert.SuccessErrorAlertListener {

    companion object {
        private const val EXTRA_PUBLICATION_CODE = "EXTRA_PUBLICATION_CODE"
        private const val EXTRA_BOOKING_NUMBER = "EXTRA_BOOKING_NUMBER"
        private const val EXTRA_PAYMENT_RESULT_SUCCESS_KEY = "EXTRA_PAYMENT_RESULT_SUCCESS_KEY"
        /**
         * Default key for the returned success boolean when the caller passes none; public so the
         * caller can read the result back out.
         */
        const val RESULT_EXTRA_PAYMENT_SUCCESS_RESULT = "RESULT_EXTRA_PAYMENT_SUCCESS_RESULT"

        /**
         * Prefix only: real JavaScript dialog tags append the delimiter and a number, for example
         * "TAG_DIALOG_PAYMENT_JS_DIALOG_3".
         */
        private const val TAG_DIALOG_PAYMENT_JS_DIALOG = "TAG_DIALOG_PAYMENT_JS_DIALOG"
        private const val TAG_DIALOG_PAYMENT_PROVIDER_ERROR = "TAG_DIALOG_PAYMENT_PROVIDER_ERROR"
        private const val TAG_DIALOG_PAYMENT_PAY_ERROR_FEEDBACK = "TAG_DIALOG_PAYMENT_PAY_ERROR_FEEDBACK"
        private const val TAG_DIALOG_PAYMENT_PAY_REFUSED_FEEDBACK = "TAG_DIALOG_PAYMENT_PAY_REFUSED_FEEDBACK"
        private const val TAG_DIALOG_PAYMENT_PAY_SUCCESS_FEEDBACK = "TAG_DIALOG_PAYMENT_PAY_SUCCESS_FEEDBACK"
        /**
         * Button ids are distinct so a click can be told apart; onAlertButtonClick acts only on
         * ids 1 and 2, and only for JavaScript dialog tags.
         */
        private const val DIALOG_PAYMENT_JS_DIALOG_OK_BUTTON_ID = 1
        private const val DIALOG_PAYMENT_JS_DIALOG_CANCEL_BUTTON_ID = 2
        private const val DIALOG_PAYMENT_PROVIDER_ERROR_OK_BUTTON_ID = 3
        private const val DIALOG_PAYMENT_PAY_SUCCESS_FEEDBACK_OK_BUTTON_ID = 4
        private const val DIALOG_PAYMENT_PAY_ERROR_FEEDBACK_OK_BUTTON_ID = 5
        private const val DIALOG_PAYMENT_PAY_REFUSED_FEEDBACK_OK_BUTTON_ID = 6

        /**
         * The prefix itself contains underscores, so parsing takes the last piece after splitting,
         * not the second.
         */
        private const val PAYMENT_JS_DIALOG_DELIMITER = "_"

        /**
         * A null or blank extraPaymentSuccessfulResult falls back to
         * RESULT_EXTRA_PAYMENT_SUCCESS_RESULT, so intents built here always carry all three extras
         * that the retrieve methods read with !!.
         */
        fun getCallingIntent(context: Context, publicationCode: String, bookingNumber: Long, extraPaymentSuccessfulResult: String? = null): Intent {
            val intent = Intent(context, PaymentMethodsActivity::class.java)
            intent.putExtra(EXTRA_PUBLICATION_CODE, publicationCode)
            intent.putExtra(EXTRA_BOOKING_NUMBER, bookingNumber)
            if (extraPaymentSuccessfulResult.isNullOrBlank()) {
                intent.putExtra(EXTRA_PAYMENT_RESULT_SUCCESS_KEY, RESULT_EXTRA_PAYMENT_SUCCESS_RESULT)
            } else {
                intent.putExtra(EXTRA_PAYMENT_RESULT_SUCCESS_KEY, extraPaymentSuccessfulResult)
            }
            return intent
        }
    }

    /**
     * Starts at 0 and is read with incrementAndGet, so the first dialog id is 1.
     */
    private val paymentJsDialogIdProvider = AtomicInteger(0)
    /**
     * Holds each JsResult that is waiting for the user's answer, keyed by the id embedded in its
     * dialog tag.
     */
    private val paymentDialogIdWithResultMap = LinkedHashMap<Int, JsResult>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val actionBar = supportActionBar
        actionBar?.let {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setTitle(getString(R.string.payments_payment_methods_title))
            // Replaces the default up arrow with the small tinted cross built by getCloseIcon.
            actionBar.setHomeAsUpIndicator(getCloseIcon())
        }
    }

    /**
     * Records the cancellation, using the booking number as the label, before the default back
     * handling closes the screen.
     */
    override fun onBackPressed() {
        SundioAnalytics.trackActionResult(
            identifier = "PaymentCanceled",
            label = retrieveBookingNumber().toString(),
            publicationCode = retrievePublicationCode(),
            bookingNumber = retrieveBookingNumber(),
        )
        super.onBackPressed()
    }

    /**
     * The fragment is built from the same intent extras, so a missing extra fails here too.
     */
    override fun getFragmentInstance(intent: Intent) =
        PaymentMethodsFragment.newInstance(retrievePublicationCode(), retrieveBookingNumber())

    /**
     * The transition is set after super.finish so the closing screen slides away to the bottom.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.no_animation, R.anim.activity_disappear_to_bottom)
    }

    /**
     * The !! turns a null result into a NullPointerException, so this activity expects intents
     * built by getCallingIntent.
     */
    private fun retrievePublicationCode() =
        intent.extras.getStringOrNull(EXTRA_PUBLICATION_CODE)!!

    private fun retrieveBookingNumber() =
        intent.extras.getLongOrNull(EXTRA_BOOKING_NUMBER)!!

    private fun retrievePaymentSuccessResultKey() =
        intent.extras.getStringOrNull(EXTRA_PAYMENT_RESULT_SUCCESS_KEY)!!

    /**
     * Returns true to report the dialog as handled here; the JsResult stays pending until a button
     * is pressed. For example, the third call gets id 3, uses tag "TAG_DIALOG_PAYMENT_JS_DIALOG_3"
     * and stores the JsResult under 3.
     */
    override fun showPaymentJsDialog(dialogType: PaymentViewFacade.JsDialogType, message: String, jsResult: JsResult): Boolean {
        val jsDialogId = paymentJsDialogIdProvider.incrementAndGet()
        val tag = "$TAG_DIALOG_PAYMENT_JS_DIALOG$PAYMENT_JS_DIALOG_DELIMITER${jsDialogId}"
        paymentDialogIdWithResultMap[jsDialogId] = jsResult

        val title = getString(R.string.payments_pay_generic_alert_title)
        val positiveButtonText = getString(R.string.generic_got_it)
        val negativeButtonText = getString(R.string.generic_cancel)
        val buttons = listOf(
            MDSAlert.AlertButtonConfig.Cancel(id = DIALOG_PAYMENT_JS_DIALOG_CANCEL_BUTTON_ID, text = negativeButtonText),
            MDSAlert.AlertButtonConfig.Proceed(id = DIALOG_PAYMENT_JS_DIALOG_OK_BUTTON_ID, text = positiveButtonText)
        )
        MDSAlert.show(
            tag = tag,
            fragmentManager = supportFragmentManager,
            configuration = MDSAlert.AlertConfig(
                title = title,
                message = message,
                buttonConfigs = buttons,
                isCancelable = false
            )
        )
        return true
    }

    /**
     * Its button id has no case in onAlertButtonClick, so pressing it only closes the alert.
     */
    override fun showPaymentProviderFailedDialog() {
        val title = getString(R.string.payments_provider_failure_alert_title)
        val message = getString(R.string.payments_provider_failure_alert_message)
        val buttonText = getString(R.string.generic_got_it)

        MDSAlert.show(
            tag = TAG_DIALOG_PAYMENT_PROVIDER_ERROR,
            fragmentManager = supportFragmentManager,
            configuration = MDSAlert.AlertConfig(
                title = title,
                message = message,
                buttonConfigs = listOf(
                    MDSAlert.AlertButtonConfig.Understood(
                        id = DIALOG_PAYMENT_PROVIDER_ERROR_OK_BUTTON_ID,
                        text = buttonText
                    )
                ),
                isCancelable = false
            )
        )
    }

    /**
     * Shown with success false; dismissing it does not finish the activity, because
     * onSuccessErrorAlertDismissed reacts only to the success tag.
     */
    override fun showPaymentPayFailedDialog() {
        val title = getString(R.string.payments_pay_failure_alert_title)
        val message = getString(R.string.payments_pay_failure_alert_message)
        val buttonText = getString(R.string.generic_got_it)

        SuccessErrorAlert.show(
            tag = TAG_DIALOG_PAYMENT_PAY_ERROR_FEEDBACK,
            fragmentManager = supportFragmentManager,
            success = false,
            configuration = MDSAlert.AlertConfig(
                title = title,
                message = message,
                buttonConfigs = listOf(
                    MDSAlert.AlertButtonConfig.Understood(
                        id = DIALOG_PAYMENT_PAY_ERROR_FEEDBACK_OK_BUTTON_ID,
                        text = buttonText
                    )
                ),
                isCancelable = false
            )
        )
    }

    /**
     * Same shape as the failure alert but with refusal texts; dismissing it also leaves the
     * activity open.
     */
    override fun showPaymentPayRefusedDialog() {
        val title = getString(R.string.payments_pay_refused_alert_title)
        val message = getString(R.string.payments_pay_refused_alert_message)
        val buttonText = getString(R.string.generic_got_it)

        SuccessErrorAlert.show(
            tag = TAG_DIALOG_PAYMENT_PAY_REFUSED_FEEDBACK,
            fragmentManager = supportFragmentManager,
            success = false,
            configuration = MDSAlert.AlertConfig(
                title = title,
                message = message,
                buttonConfigs = listOf(
                    MDSAlert.AlertButtonConfig.Understood(
                        id = DIALOG_PAYMENT_PAY_REFUSED_FEEDBACK_OK_BUTTON_ID,
                        text = buttonText
                    )
                ),
                isCancelable = false
            )
        )
    }

    /**
     * Its dismissal is what finishes the activity with a result, through
     * onSuccessErrorAlertDismissed.
     */
    override fun showPaymentPaySuccessDialog() {
        val title = getString(R.string.payments_pay_success_alert_title)
        val message = getString(R.string.payments_pay_success_alert_message)
        val buttonText = getString(R.string.generic_got_it)

        SuccessErrorAlert.show(
            tag = TAG_DIALOG_PAYMENT_PAY_SUCCESS_FEEDBACK,
            fragmentManager = supportFragmentManager,
            success = true,
            configuration = MDSAlert.AlertConfig(
                title = title,
                message = message,
                buttonConfigs = listOf(
                    MDSAlert.AlertButtonConfig.Understood(
                        id = DIALOG_PAYMENT_PAY_SUCCESS_FEEDBACK_OK_BUTTON_ID,
                        text = buttonText
                    )
                ),
                isCancelable = false
            )
        )
    }

    /**
     * Lets the fragment end the flow directly without waiting for an alert.
     */
    override fun finishActivityPaymentFinished(success: Boolean) {
        finishWithResult(success)
    }

    private fun getCloseIcon(): Drawable {
        val crossDrawable = ContextCompat.getDrawable(this, R.drawable.m_icon__cross)

        crossDrawable?.setTint(
            ContextCompat.getColor(this, R.color.m_color__icon__navigation)
        )

        // Draw the downsized vector to a bitmap to make it smaller than it originally is
        val bitmap = crossDrawable?.toBitmap(Utils.dpToPx(19), Utils.dpToPx(19))

        return BitmapDrawable(resources, bitmap)
    }

    /**
     * RESULT_OK is set even when success is false; the caller tells the outcome from the boolean
     * stored under the key taken from the launch intent.
     */
    private fun finishWithResult(success: Boolean) {
        val resultIntent = Intent()
        resultIntent.putExtra(retrievePaymentSuccessResultKey(), success)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    /**
     * For tag "TAG_DIALOG_PAYMENT_JS_DIALOG_3", splitting on "_" leaves "3" as the last piece,
     * which selects the JsResult stored under 3. A last piece that is not a number returns from
     * let with no action, and other tags and button ids are ignored.
     */
    override fun onAlertButtonClick(tag: String?, buttonId: Int) {
        tag?.let {
            if (tag.isNotBlank() && tag.startsWith(TAG_DIALOG_PAYMENT_JS_DIALOG)) {
                val jsDialogId = tag.split(PAYMENT_JS_DIALOG_DELIMITER).lastOrNull()?.toIntOrNull() ?: return@let
                when (buttonId) {
                    DIALOG_PAYMENT_JS_DIALOG_OK_BUTTON_ID -> paymentDialogIdWithResultMap[jsDialogId]?.confirm()
                    DIALOG_PAYMENT_JS_DIALOG_CANCEL_BUTTON_ID -> paymentDialogIdWithResultMap[jsDialogId]?.cancel()
                }
            }
        }
    }

    /**
     * Only the success feedback tag finishes the activity; the success flag the alert reports is
     * passed through as the result.
     */
    override fun onSuccessErrorAlertDismissed(tag: String?, success: Boolean) {
        if (!tag.isNullOrBlank() && tag == TAG_DIALOG_PAYMENT_PAY_SUCCESS_FEEDBACK) {
            finishWithResult(success)
        }
    }

}
