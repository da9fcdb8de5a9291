/*
 * Opens the overview of one booking and shows the accommodation name as the title when one was
 * passed. getCallingIntent stores the required booking number and publication code plus the
 * optional date and name. getFragmentInstance reads the number, date and code back for
 * BookingOverviewFragment, and onCreate reads the name for the title. After setting up the action
 * bar, onCreate also passes the intent to ScreenToOpenUtils and hands the result to the navigator,
 * so a further screen can be opened from here.
 */
package com.alsavex.myportal.modules.bookings.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alsavex.myportal.R
import com.alsavex.myportal.configurations.MyPortalConfig
import com.alsavex.myportal.modules.bookings.presentation.fragments.BookingOverviewFragment
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.extensions.getSerializableDateOrNull
import com.welriria.core.extensions.getStringOrNull
import com.welriria.core.utils.ScreenToOpenUtils
import com.welriria.uicommon.mds.components.MDSOneFragmentActivity
import java.util.Date

class BookingOverviewActivity : MDSOneFragmentActivity() {

    companion object {
        private const val EXTRA_BOOKING_NUMBER = "EXTRA_BOOKING_NUMBER"
        private const val EXTRA_BOOKING_DATE = "EXTRA_BOOKING_DATE"
        private const val EXTRA_BOOKING_PUBLICATION_CODE = "EXTRA_BOOKING_PUBLICATION_CODE"
        private const val EXTRA_ACCOMMODATION_NAME = "EXTRA_ACCOMMODATION_NAME"

        fun getCallingIntent(context: Context, bookingNumber: Long, bookingDate: Date?, accommodationName: String?, publicationCode: String): Intent {
            val intent = Intent(context, BookingOverviewActivity::class.java)
            intent.putExtra(EXTRA_BOOKING_NUMBER, bookingNumber)
            intent.putExtra(EXTRA_BOOKING_PUBLICATION_CODE, publicationCode)

            // An empty name is not stored, so a blank title never replaces the fallback resource
            // in onCreate.
            if (accommodationName.getOrDefault().isNotEmpty()) {
                intent.putExtra(EXTRA_ACCOMMODATION_NAME, accommodationName)
            }

            if (bookingDate != null)
                // Date is Serializable, so it is stored as a serializable extra and read back with
                // getSerializableDateOrNull.
                intent.putExtra(EXTRA_BOOKING_DATE, bookingDate)

            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // When no name extra is present, getStringOrNull yields null and the overview title
        // resource is used instead.
        supportActionBar?.setTitle(retrieveAccommodationName() ?: getString(R.string.bookings_booking_overview_title))

        val screenInfoModel = ScreenToOpenUtils.retrieveScreenToOpen(intent)
        // A new MyPortalConfig is built from the application context on every call to onCreate.
        MyPortalConfig(applicationContext).myPortalNavigator.autoOpenFromBookingOverview(this, screenInfoModel)
    }

    override fun getFragmentInstance(intent: Intent): Fragment {
        val bookingNumber: Long = intent.extras.getLongOrNull(EXTRA_BOOKING_NUMBER)!!
        // Unlike the number and the code, the date may be absent and reaches the fragment as null.
        val bookingDate: Date? = intent.extras.getSerializableDateOrNull(EXTRA_BOOKING_DATE)
        val bookingPublicationCode: String = intent.extras.getStringOrNull(EXTRA_BOOKING_PUBLICATION_CODE)!!

        return BookingOverviewFragment.newInstance(bookingNumber, bookingDate, bookingPublicationCode)
    }

    private fun retrieveAccommodationName(): String? {
        return intent.extras.getStringOrNull(EXTRA_ACCOMMODATION_NAME)
    }
}
