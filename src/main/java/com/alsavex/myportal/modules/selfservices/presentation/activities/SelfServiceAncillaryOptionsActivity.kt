/*
 * Hosts the options fragment for one ancillary group of a booking. getCallingIntent writes four
 * required extras and one optional title. The title feeds the action bar, and the other four are
 * passed to the fragment. The fragment triggers two MDSAlert dialogs (update error, expired draft)
 * and a separate terms-and-conditions disclaimer alert. MDSAlert clicks come back through
 * onAlertButtonClick, while the disclaimer's three buttons arrive through their own listener
 * methods, which forward straight to the fragment.
 */
package com.alsavex.myportal.modules.selfservices.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alsavex.myportal.R
import com.alsavex.myportal.modules.selfservices.presentation.fragments.SelfServiceAncillaryOptionsFragment
import com.alsavex.myportal.modules.selfservices.presentation.fragments.SelfServiceAncillaryTermsAndConditionsDisclaimerAlert
import com.welriria.core.extensions.getBooleanOrNull
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getStringOrNull
import com.welriria.core.presentation.DefaultErrorMessageFactory
import com.welriria.uicommon.mds.components.MDSAlert
import com.welriria.uicommon.mds.components.MDSOneFragmentActivity

class SelfServiceAncillaryOptionsActivity : MDSOneFragmentActivity(),
    SelfServiceAncillaryOptionsFragment.SelfServiceAncillaryOptionsFragmentListener,
    MDSAlert.AlertListener,
    SelfServiceAncillaryTermsAndConditionsDisclaimerAlert.OnTermsAndConditionsDisclaimerDialogListener
{
    companion object {
        /**
         * Keys are private, so getCallingIntent is the only outside route to an Intent these
         * retrieve functions can read.
         */
        private const val BUNDLE_BOOKING_NUMBER = "BUNDLE_BOOKING_NUMBER"
        private const val BUNDLE_PUBLICATION_CODE = "BUNDLE_PUBLICATION_CODE"
        private const val BUNDLE_GROUP_CODE = "BUNDLE_GROUP_CODE"
        private const val BUNDLE_ANCILLARY_TITLE = "BUNDLE_ANCILLARY_TITLE"
        private const val BUNDLE_TERMS_AND_CONDITIONS_ACCEPTED = "BUNDLE_TERMS_AND_CONDITIONS_ACCEPTED"

        private const val TAG_ALERT_UPDATE_DRAFT_ERROR = "AlertUpdateDraftError"
        private const val ALERT_UPDATE_DRAFT_ERROR_BUTTON_ID = 1

        private const val TAG_ALERT_DRAFT_EXPIRED_ERROR = "AlertDraftExpiredError"
        private const val ALERT_DRAFT_EXPIRED_ERROR_BUTTON_ID = 2

        /**
         * No button id is declared for this tag because the disclaimer alert reports through its
         * own listener methods, not onAlertButtonClick.
         */
        private const val TAG_ALERT_MUST_ACCEPT_TERMS_AND_CONDITIONS = "AlertMustAcceptTermsAndConditions"

        /**
         * Every parameter except ancillaryTitle is required, because the matching retrieve
         * functions unwrap with !!.
         */
        fun getCallingIntent(
            context: Context,
            bookingNumber: Long,
            publicationCode: String,
            ancillaryGroupCode: String,
            ancillaryTitle: String?,
            termsAndConditionsAccepted: Boolean,
        ) = Intent(context, SelfServiceAncillaryOptionsActivity::class.java).apply {
            putExtra(BUNDLE_BOOKING_NUMBER, bookingNumber)
            putExtra(BUNDLE_PUBLICATION_CODE, publicationCode)
            putExtra(BUNDLE_GROUP_CODE, ancillaryGroupCode)
            putExtra(BUNDLE_TERMS_AND_CONDITIONS_ACCEPTED, termsAndConditionsAccepted)
            // The title is written only when non-null, so a missing title leaves no extra and the
            // action bar falls back to an empty string.
            ancillaryTitle?.let {
                putExtra(BUNDLE_ANCILLARY_TITLE, ancillaryTitle)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // orEmpty turns an absent title into "", giving a blank action bar title rather than null.
        supportActionBar?.title = retrieveExtraAncillaryTitle().orEmpty()
    }

    // Each argument comes from a force-unwrapped retrieve, so an Intent missing any of the four
    // required extras throws when the fragment is created.
    override fun getFragmentInstance(intent: Intent) = SelfServiceAncillaryOptionsFragment.newInstance(
        bookingNumber = retrieveExtraBookingNumber(),
        publicationCode = retrieveExtraPublicationCode(),
        groupCode = retrieveExtraGroupCode(),
        termsAndConditionsAccepted = retrieveTermsAndConditionsAccepted()
    )

    // Text comes from DefaultErrorMessageFactory for the possibly null exception. Acknowledging it
    // keeps the screen and calls updateDraftAlertDismissed on the fragment.
    override fun showUpdateDraftErrorAlert(exception: Exception?) {
        DefaultErrorMessageFactory().create(this, exception).let {
            MDSAlert.show(
                TAG_ALERT_UPDATE_DRAFT_ERROR,
                supportFragmentManager,
                MDSAlert.AlertConfig(
                    title = it.title,
                    message = it.message,
                    buttonConfigs = listOf(
                        MDSAlert.AlertButtonConfig.Understood(
                            id = ALERT_UPDATE_DRAFT_ERROR_BUTTON_ID,
                            text = getString(R.string.generic_got_it)
                        )
                    ),
                    isCancelable = false
                )
            )
        }
    }

    // Acknowledging an expired draft finishes the activity, as in the ancillaries list screen.
    override fun showDraftExpiredAlert() {
        MDSAlert.show(
            TAG_ALERT_DRAFT_EXPIRED_ERROR,
            supportFragmentManager,
            MDSAlert.AlertConfig(
                title = getString(R.string.bookings_ancillaries_draft_expired_title),
                message = getString(R.string.bookings_ancillaries_draft_expired_description),
                buttonConfigs = listOf(
                    MDSAlert.AlertButtonConfig.Understood(
                        id = ALERT_DRAFT_EXPIRED_ERROR_BUTTON_ID,
                        text = getString(R.string.generic_got_it)
                    )
                ),
                isCancelable = false
            )
        )
    }

    // Passes this activity as the disclaimer's listener, so its button presses arrive in the three
    // callbacks at the end of the class.
    override fun showMustAcceptTermsAndConditionsAlert(message: String) {
        SelfServiceAncillaryTermsAndConditionsDisclaimerAlert.show(
            TAG_ALERT_MUST_ACCEPT_TERMS_AND_CONDITIONS,
            message,
            this,
            supportFragmentManager
        )
    }

    // Only the two MDSAlert tags are matched here; any other tag and id pair does nothing.
    override fun onAlertButtonClick(tag: String?, buttonId: Int) {
        if (tag == TAG_ALERT_UPDATE_DRAFT_ERROR && buttonId == ALERT_UPDATE_DRAFT_ERROR_BUTTON_ID) {
            (fragment as? SelfServiceAncillaryOptionsFragment)?.updateDraftAlertDismissed()
        } else if (tag == TAG_ALERT_DRAFT_EXPIRED_ERROR && buttonId == ALERT_DRAFT_EXPIRED_ERROR_BUTTON_ID) {
            finish()
        }
    }

    //region extras retrieve
    private fun retrieveExtraBookingNumber(): Long =
        intent.extras?.getLongOrNull(BUNDLE_BOOKING_NUMBER)!!

    // Like the other required extras, !! throws if the extras bundle is absent or the lookup
    // returns null.
    private fun retrieveExtraPublicationCode(): String =
        intent.extras?.getStringOrNull(BUNDLE_PUBLICATION_CODE)!!

    private fun retrieveExtraGroupCode(): String =
        intent.extras?.getStringOrNull(BUNDLE_GROUP_CODE)!!

    // The optional title is the only extra read without !!, so it may return null.
    private fun retrieveExtraAncillaryTitle(): String? = intent.extras?.run {
        getStringOrNull(BUNDLE_ANCILLARY_TITLE)
    }

    // The flag is forced too: an Intent lacking it throws instead of falling back to a default.
    private fun retrieveTermsAndConditionsAccepted(): Boolean =
        intent.extras?.getBooleanOrNull(BUNDLE_TERMS_AND_CONDITIONS_ACCEPTED)!!
    //endregion

    //region Terms & conditions alert listener
    override fun onAcceptTermsAndConditionsButtonClick() {
        (fragment as? SelfServiceAncillaryOptionsFragment)?.termsAndConditionsAlertDismissedAccepting()
    }

    // Forwards the cancel choice so the fragment, not the activity, decides what happens to the
    // unaccepted selection.
    override fun onCancelTermsAndConditionsButtonClick() {
        (fragment as? SelfServiceAncillaryOptionsFragment)?.termsAndConditionsAlertDismissedCanceling()
    }

    // The URL is supplied by the disclaimer alert and opened by the fragment. The activity only
    // relays it, and the `as?` cast makes this a no-op for any other fragment type.
    override fun onShowTermsAndConditionsButtonClick(url: String) {
        (fragment as? SelfServiceAncillaryOptionsFragment)?.openTermsAndConditions(url)
    }
    //endregion
}
