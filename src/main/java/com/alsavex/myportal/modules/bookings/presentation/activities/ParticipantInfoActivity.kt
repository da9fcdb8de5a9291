/*
 * Opens information about one participant of a booking, under a title chosen by the caller.
 * getCallingIntent stores each argument only when it is non-null. onCreate puts the title on the
 * action bar, and getFragmentInstance passes the booking number and participant id to
 * ParticipantInfoFragment.
 */
package com.alsavex.myportal.modules.bookings.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alsavex.myportal.modules.bookings.presentation.fragments.ParticipantInfoFragment
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getStringOrNull
import com.welriria.uicommon.mds.components.MDSOneFragmentActivity

class ParticipantInfoActivity : MDSOneFragmentActivity() {

    companion object {
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_BOOKING_NUMBER = "EXTRA_BOOKING_NUMBER"
        private const val EXTRA_PARTICIPANT_ID = "EXTRA_PARTICIPANT_ID"

        /**
         * Every argument is optional; a null argument simply leaves its extra out of the intent.
         */
        fun getCallingIntent(context: Context, title: String?, bookingNumber: Long?, participantId: Long?): Intent {
            val intent = Intent(context, ParticipantInfoActivity::class.java)
            title?.let { intent.putExtra(EXTRA_TITLE, it) }
            bookingNumber?.let { intent.putExtra(EXTRA_BOOKING_NUMBER, it) }
            participantId?.let { intent.putExtra(EXTRA_PARTICIPANT_ID, it) }
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // With no title extra, the action bar gets an empty title rather than keeping its previous
        // one.
        supportActionBar?.setTitle(intent.extras.getStringOrNull(EXTRA_TITLE)?: "")
    }

    override fun getFragmentInstance(intent: Intent): Fragment {
        // Missing ids reach the fragment as null, because nothing here checks them.
        return ParticipantInfoFragment.newInstance(intent.extras.getLongOrNull(EXTRA_BOOKING_NUMBER), intent.extras.getLongOrNull(EXTRA_PARTICIPANT_ID))
    }
}
