/*
 * Hosts a single help fragment for one booking. A caller builds the launch intent with
 * getCallingIntent, passing a booking number and a publication code. The base activity later calls
 * getFragmentInstance, which reads both values back from the intent extras. onCreate sets up the
 * action bar with an up arrow and the help title. It then passes any screen-to-open request found
 * in the intent to the navigator, so a nested screen can open straight away.
 */
package com.alsavex.myportal.modules.help.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alsavex.myportal.R
import com.alsavex.myportal.configurations.MyPortalConfig
import com.alsavex.myportal.configurations.MyPortalNavigator
import com.alsavex.myportal.modules.help.presentation.fragments.BookingDetailHelpFragment
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getStringOrNull
import com.welriria.core.utils.ScreenToOpenUtils
import com.welriria.uicommon.mds.components.MDSOneFragmentActivity

class BookingDetailHelpActivity : MDSOneFragmentActivity() {

    /**
     * Lazy, so the config is built from applicationContext only on first use in onCreate, after
     * super.onCreate has run; the navigator below is taken from it.
     */
    private val myPortalConfig by lazy { MyPortalConfig(applicationContext) }
    private val myPortalNavigator: MyPortalNavigator by lazy { myPortalConfig.myPortalNavigator }

    companion object {
        private const val EXTRA_BOOKING_NUMBER = "EXTRA_BOOKING_NUMBER"

        private const val EXTRA_PUBLICATION_CODE = "EXTRA_PUBLICATION_CODE"

        fun getCallingIntent(context: Context, bookingNumber: Long, publicationCode: String): Intent =
            Intent(context, BookingDetailHelpActivity::class.java).apply {
                putExtra(EXTRA_BOOKING_NUMBER, bookingNumber)
                putExtra(EXTRA_PUBLICATION_CODE, publicationCode)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setTitle(R.string.help_help_title)

        // Autoopen when is necessary
        val screenToOpen = ScreenToOpenUtils.retrieveScreenToOpen(intent)
        myPortalNavigator.autoOpenFromBookingDetailHelp(
            context = this,
            screenToOpen = screenToOpen
        )
    }

    /**
     * Asserted non-null with !!, so if the lookup yields null, creating the fragment throws;
     * launch this activity only through getCallingIntent, which always stores both extras.
     */
    private fun retrieveBookingNumber(): Long {
        return intent.extras.getLongOrNull(EXTRA_BOOKING_NUMBER)!!
    }

    private fun retrievePublicationCode(): String {
        return intent.extras.getStringOrNull(EXTRA_PUBLICATION_CODE)!!
    }

    override fun getFragmentInstance(intent: Intent): Fragment =
        BookingDetailHelpFragment.newInstance(retrieveBookingNumber(), retrievePublicationCode())
}
