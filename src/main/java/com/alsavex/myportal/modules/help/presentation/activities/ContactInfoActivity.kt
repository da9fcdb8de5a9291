/*
 * Hosts the contact-information fragment for a publication, optionally tied to one booking.
 * getCallingIntent always stores the publication code and stores the booking number only when one
 * is given. getFragmentInstance reads both back and passes them to the fragment, which receives
 * null when no booking number was stored.
 */
package com.alsavex.myportal.modules.help.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alsavex.myportal.R
import com.alsavex.myportal.modules.help.presentation.fragments.ContactInfoFragment
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getStringOrNull
import com.welriria.uicommon.mds.components.MDSOneFragmentActivity

class ContactInfoActivity : MDSOneFragmentActivity() {

    companion object {
        private const val EXTRA_BOOKING_NUMBER = "EXTRA_BOOKING_NUMBER"

        private const val EXTRA_PUBLICATION_CODE = "EXTRA_PUBLICATION_CODE"

        fun getCallingIntent(context: Context, publicationCode: String, bookingNumber: Long?): Intent =
            Intent(context, ContactInfoActivity::class.java).apply {
                // A null booking number is not written at all, so the extra is absent and
                // retrieveBookingNumber reads it back as null instead of a default number.
                if (bookingNumber != null) putExtra(EXTRA_BOOKING_NUMBER, bookingNumber)
                putExtra(EXTRA_PUBLICATION_CODE, publicationCode)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setTitle(R.string.help_contact_title)
    }

    private fun retrieveBookingNumber(): Long? {
        return intent.extras.getLongOrNull(EXTRA_BOOKING_NUMBER)
    }

    /**
     * Asserted non-null, unlike the booking number, because getCallingIntent always stores the
     * publication code.
     */
    private fun retrievePublicationCode(): String {
        return intent.extras.getStringOrNull(EXTRA_PUBLICATION_CODE)!!
    }

    override fun getFragmentInstance(intent: Intent): Fragment =
        ContactInfoFragment.newInstance(retrievePublicationCode(), retrieveBookingNumber())
}
