/*
 * Hosts a single ancillaries fragment for one booking. The booking number and publication code
 * that getCallingIntent puts into the Intent are read back in getFragmentInstance. The fragment
 * calls back through its listener interface to show modal alerts, and each alert gets its own tag
 * and button id. onAlertButtonClick matches on both: it either finishes the screen or hands
 * control back to the fragment through draftAlertDismissed or cancelBookingDraft. Back presses are
 * intercepted, so a fragment that reports unsaved draft changes gets a confirmation alert instead
 * of leaving.
 */
package com.alsavex.myportal.modules.selfservices.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alsavex.myportal.R
import com.alsavex.myportal.modules.selfservices.presentation.fragments.SelfServiceAncillariesFragment
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getStringOrNull
import com.welriria.core.presentation.DefaultErrorMessageFactory
import com.welriria.uicommon.mds.components.MDSAlert
import com.welriria.uicommon.mds.components.MDSOneFragmentActivity

class SelfServiceAncillariesActivity : MDSOneFragmentActivity(),
    SelfServiceAncillariesFragment.SelfServiceAncillariesFragmentListener,
    MDSAlert.AlertListener
{
    companion object {
        /**
         * Keys are private, so getCallingIntent is the only way outside code can build an Intent
         * that getFragmentInstance can read.
         */
        private const val BUNDLE_PUBLICATION_CODE = "BUNDLE_PUBLICATION_CODE"
        private const val BUNDLE_BOOKING_NUMBER = "BUNDLE_BOOKING_NUMBER"

        private const val TAG_ALERT_BOOKING_UPDATED = "AlertBookingUpdated"
        /**
         * Each alert gets a distinct button id (1 to 7), and onAlertButtonClick checks the tag as
         * well, so only an exact tag and id pair triggers an action.
         */
        private const val ALERT_BOOKING_UPDATED_BUTTON_ID = 1

        private const val TAG_ALERT_BOOKING_UPDATE_ERROR = "AlertBookingUpdateError"
        private const val ALERT_BOOKING_UPDATE_ERROR_BUTTON_ID = 2

        private const val TAG_ALERT_DRAFT_CANCELED = "AlertDraftCanceled"
        private const val ALERT_DRAFT_CANCELED_BUTTON_ID = 3

        private const val TAG_ALERT_DRAFT_CANCEL_ERROR = "AlertDraftCancelError"
        private const val ALERT_DRAFT_CANCEL_ERROR_BUTTON_ID = 4

        private const val TAG_ALERT_DRAFT_EXPIRED_ERROR = "AlertDraftExpiredError"
        private const val ALERT_DRAFT_EXPIRED_ERROR_BUTTON_ID = 5

        private const val TAG_ALERT_DRAFT_EDITING = "AlertDraftEditing"
        private const val ALERT_DRAFT_EDITING_BUTTON_CANCEL_ID = 6
        private const val ALERT_DRAFT_EDITING_BUTTON_PROCEED_ID = 7

        /**
         * Both extras are written every time because getFragmentInstance unwraps both with !!.
         */
        fun getCallingIntent(
            context: Context,
            bookingNumber: Long,
            publicationCode: String
        ) = Intent(context, SelfServiceAncillariesActivity::class.java).apply {
            putExtra(BUNDLE_BOOKING_NUMBER, bookingNumber)
            putExtra(BUNDLE_PUBLICATION_CODE, publicationCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setTitle(R.string.bookings_ancillaries_list_title)
    }

    // Both lookups are force-unwrapped, so an Intent that lacks either extra (or has no extras
    // bundle) throws a NullPointerException when the fragment is created.
    override fun getFragmentInstance(intent: Intent) = SelfServiceAncillariesFragment.newInstance(
        intent.extras?.getLongOrNull(BUNDLE_BOOKING_NUMBER)!!,
        intent.extras?.getStringOrNull(BUNDLE_PUBLICATION_CODE)!!
    )

    //region ui feedback
    override fun showBookingUpdatedAlert() {
        // Non-cancelable, so the user must press its single button, which makes onAlertButtonClick
        // finish the activity.
        MDSAlert.show(
            TAG_ALERT_BOOKING_UPDATED,
            supportFragmentManager,
            MDSAlert.AlertConfig(
                title = getString(R.string.bookings_ancillaries_draft_confirm_title),
                message = getString(R.string.bookings_ancillaries_draft_confirm_description),
                buttonConfigs = listOf(
                    MDSAlert.AlertButtonConfig.Understood(
                        id = ALERT_BOOKING_UPDATED_BUTTON_ID,
                        text = getString(R.string.generic_got_it)
                    )
                ),
                isCancelable = false
            )
        )
    }

    // Same shape as the booking-updated alert: acknowledging it closes the activity.
    override fun showDraftCanceledAlert() {
        MDSAlert.show(
            TAG_ALERT_DRAFT_CANCELED,
            supportFragmentManager,
            MDSAlert.AlertConfig(
                title = getString(R.string.bookings_ancillaries_draft_canceled_title),
                message = getString(R.string.bookings_ancillaries_draft_canceled_description),
                buttonConfigs = listOf(
                    MDSAlert.AlertButtonConfig.Understood(
                        id = ALERT_DRAFT_CANCELED_BUTTON_ID,
                        text = getString(R.string.generic_got_it)
                    )
                ),
                isCancelable = false
            )
        )
    }

    // Title and message come from DefaultErrorMessageFactory for the given exception, which may be
    // null. Unlike the success alerts, acknowledging this one keeps the screen open and calls
    // draftAlertDismissed on the fragment.
    override fun showDraftCancelErrorAlert(exception: Exception?) {
        DefaultErrorMessageFactory().create(this, exception).let {
            MDSAlert.show(
                TAG_ALERT_DRAFT_CANCEL_ERROR,
                supportFragmentManager,
                MDSAlert.AlertConfig(
                    title = it.title,
                    message = it.message,
                    buttonConfigs = listOf(
                        MDSAlert.AlertButtonConfig.Understood(
                            id = ALERT_DRAFT_CANCEL_ERROR_BUTTON_ID,
                            text = getString(R.string.generic_got_it)
                        )
                    ),
                    isCancelable = false
                )
            )
        }
    }

    // Built like the cancel-error alert but under its own tag and id; onAlertButtonClick also
    // routes it to draftAlertDismissed.
    override fun showDraftConfirmErrorAlert(exception: Exception?) {
        DefaultErrorMessageFactory().create(this, exception).let {
            MDSAlert.show(
                TAG_ALERT_BOOKING_UPDATE_ERROR,
                supportFragmentManager,
                MDSAlert.AlertConfig(
                    title = it.title,
                    message = it.message,
                    buttonConfigs = listOf(
                        MDSAlert.AlertButtonConfig.Understood(
                            id = ALERT_BOOKING_UPDATE_ERROR_BUTTON_ID,
                            text = getString(R.string.generic_got_it)
                        )
                    ),
                    isCancelable = false
                )
            )
        }
    }

    // An expired draft cannot be continued here, so acknowledging this alert finishes the
    // activity.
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

    // This is the only alert here with two buttons and the only cancelable one. onAlertButtonClick
    // handles only the Proceed id (7), which cancels the booking draft; the Cancel id (6) matches
    // no branch, so the user stays on the screen with the draft intact.
    private fun showEditingDraftAlert() {
        MDSAlert.show(
            TAG_ALERT_DRAFT_EDITING,
            supportFragmentManager,
            MDSAlert.AlertConfig(
                title = getString(R.string.bookings_ancillaries_draft_abandon_title),
                message = getString(R.string.bookings_ancillaries_draft_abandon_description),
                buttonConfigs = listOf(
                    MDSAlert.AlertButtonConfig.Cancel(
                        id = ALERT_DRAFT_EDITING_BUTTON_CANCEL_ID,
                        text = getString(R.string.bookings_ancillaries_draft_abandon_button_cancel)
                    ),
                    MDSAlert.AlertButtonConfig.Proceed(
                        id = ALERT_DRAFT_EDITING_BUTTON_PROCEED_ID,
                        text = getString(R.string.bookings_ancillaries_draft_abandon_button_proceed)
                    )
                ),
                isCancelable = true
            )
        )
    }

    // Three outcomes: success, draft-canceled and expired alerts finish; the two error alerts
    // return control to the fragment; Proceed on the editing alert cancels the draft. Any other
    // tag and id pair is ignored. The `as?` casts make the fragment calls no-ops if the hosted
    // fragment is of another type.
    override fun onAlertButtonClick(tag: String?, buttonId: Int) {
        if (tag == TAG_ALERT_BOOKING_UPDATED && buttonId == ALERT_BOOKING_UPDATED_BUTTON_ID) {
            finish()
        } else if (tag == TAG_ALERT_DRAFT_CANCELED && buttonId == ALERT_DRAFT_CANCELED_BUTTON_ID) {
            finish()
        } else if (tag == TAG_ALERT_DRAFT_EXPIRED_ERROR && buttonId == ALERT_DRAFT_EXPIRED_ERROR_BUTTON_ID) {
            finish()
        } else if (tag == TAG_ALERT_BOOKING_UPDATE_ERROR && buttonId == ALERT_BOOKING_UPDATE_ERROR_BUTTON_ID) {
            (fragment as? SelfServiceAncillariesFragment)?.draftAlertDismissed()
        } else if (tag == TAG_ALERT_DRAFT_CANCEL_ERROR && buttonId == ALERT_DRAFT_CANCEL_ERROR_BUTTON_ID) {
            (fragment as? SelfServiceAncillariesFragment)?.draftAlertDismissed()
        } else if (tag == TAG_ALERT_DRAFT_EDITING && buttonId == ALERT_DRAFT_EDITING_BUTTON_PROCEED_ID) {
            (fragment as? SelfServiceAncillariesFragment)?.cancelBookingDraft()
        }
    }
    //endregion

    override fun onBackPressed() {
        (fragment as? SelfServiceAncillariesFragment)?.takeIf {
            // Only a SelfServiceAncillariesFragment that reports changes passes this check.
            // Otherwise takeIf yields null and the default back behaviour runs.
            it.draftHasChanges()
        }?.let {
            // showEditingDraftAlert returns Unit, which is non-null, so the elvis branch does not
            // also run and the activity is not closed while the alert is up.
            showEditingDraftAlert()
        } ?: super.onBackPressed()
    }
}
