/*
 * Opens a screen that shows WelcomeVideoDetailFragment for one booking, with an up button and the
 * welcome video title in the action bar. Callers build the launch intent with getCallingIntent,
 * which stores the booking number, the publication code and any location ids as extras.
 * getFragmentInstance reads these extras back under the same keys and hands them to the fragment's
 * factory.
 */
package com.alsavex.myportal.modules.bookings.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.alsavex.myportal.R
import com.alsavex.myportal.modules.bookings.presentation.fragments.WelcomeVideoDetailFragment
import com.welriria.core.extensions.getLongOrNull
import com.welriria.uicommon.mds.components.MDSOneFragmentActivity

/**
 *
 * Activity that contains [WelcomeVideoDetailFragment]
 * used to display a video for the App.
 *
 */
class WelcomeVideoDetailActivity : MDSOneFragmentActivity() {

    companion object {

        private const val EXTRA_BOOKING_NUMBER = "EXTRA_BOOKING_NUMBER"
        private const val EXTRA_PUBLICATION_CODE = "EXTRA_PUBLICATION_CODE"
        private const val EXTRA_CITY_ID = "EXTRA_CITY_ID"
        private const val EXTRA_REGION_ID = "EXTRA_REGION_ID"
        private const val EXTRA_COUNTRY_ID = "EXTRA_COUNTRY_ID"

        fun getCallingIntent(
            context: Context,
            bookingNumber: Long,
            publicationCode: String,
            cityId: Long?,
            regionId: Long?,
            countryId: Long?
        ) = Intent(context, WelcomeVideoDetailActivity::class.java).apply {
            putExtra(EXTRA_BOOKING_NUMBER, bookingNumber)
            // Each location id is stored only when it is non-null, so a missing key is how a null
            // id reaches the fragment.
            cityId?.let { putExtra(EXTRA_CITY_ID, cityId) }
            regionId?.let { putExtra(EXTRA_REGION_ID, regionId) }
            countryId?.let { putExtra(EXTRA_COUNTRY_ID, countryId) }
            putExtra(EXTRA_PUBLICATION_CODE, publicationCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setTitle(R.string.bookings_booking_overview_welcome_video_card_title)
    }

    override fun getFragmentInstance(intent: Intent): Fragment {
        // Bundle.getLong gives 0 for a missing key rather than null, so this !! fails only when
        // the intent has no extras at all. getString does return null when the key is absent, so a
        // missing publication code throws a NullPointerException on the next line.
        val bookingNumber = intent.extras?.getLong(EXTRA_BOOKING_NUMBER)!!
        val publicationCode = intent.extras?.getString(EXTRA_PUBLICATION_CODE)!!
        val cityId = intent.extras.getLongOrNull(EXTRA_CITY_ID)
        val regionId = intent.extras.getLongOrNull(EXTRA_REGION_ID)
        val countryId = intent.extras.getLongOrNull(EXTRA_COUNTRY_ID)
        // The factory takes the publication code before the booking number, the reverse of the
        // order in getCallingIntent.
        return WelcomeVideoDetailFragment.newInstance(
            publicationCode, bookingNumber, cityId, regionId, countryId
        )
    }
}
