/*
 * Opens the hotspots map screen. getCallingIntent stores each non-null argument as an intent
 * extra, and the retrieve helpers read them back by the same keys. The city name is used only for
 * the action bar title, with a string resource as fallback. The booking number, selected hotspot
 * and show-user-location flag go to HotspotsMapFragment.newInstance. onCreate configures the
 * action bar once the base class's onCreate has finished.
 */
package com.alsavex.myportal.modules.hotspots.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alsavex.myportal.R
import com.alsavex.myportal.modules.hotspots.domain.entities.Hotspot
import com.alsavex.myportal.modules.hotspots.presentation.fragments.HotspotsMapFragment
import com.welriria.core.extensions.getBooleanOrNull
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getParcelableOrNull
import com.welriria.core.extensions.getStringOrNull
import com.welriria.uicommon.mds.components.MDSOneFragmentActivity

class HotspotsMapActivity : MDSOneFragmentActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initActionBar()
    }

    //region How To Configure ActionBar
    private fun initActionBar() {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            // When there is no city name extra, for example because the caller passed cityName =
            // null, the generic map title from resources is shown instead.
            title = retrieveCityName() ?: getString(R.string.hotspots_map_title)
        }
    }

    //endregion

    override fun getFragmentInstance(intent: Intent): Fragment {
        // Order must match newInstance: booking number, selected hotspot, show-user-location flag;
        // the city name is not passed on.
        return HotspotsMapFragment.newInstance (
            retrieveBookingNumber(),
            retrieveHotspotSelected(),
            retrieveShowUserLocation()
        )
    }

    private fun retrieveBookingNumber(): Long? = intent.extras.getLongOrNull(EXTRA_BOOKING_NUMBER)
    private fun retrieveCityName(): String? = intent.extras.getStringOrNull(EXTRA_CITY_NAME)
    /**
     * The safe cast turns a stored parcelable of any other type into null instead of throwing a
     * ClassCastException.
     */
    private fun retrieveHotspotSelected(): Hotspot? = intent.extras.getParcelableOrNull(EXTRA_HOTSPOT_SELECTED) as? Hotspot
    private fun retrieveShowUserLocation(): Boolean? = intent.extras.getBooleanOrNull(EXTRA_SHOW_USER_LOCATION)




    companion object {

        private const val EXTRA_BOOKING_NUMBER = "EXTRA_BOOKING_NUMBER"
        private const val EXTRA_CITY_NAME = "EXTRA_CITY_NAME"
        private const val EXTRA_HOTSPOT_SELECTED = "EXTRA_HOTSPOT_SELECTED"
        private const val EXTRA_SHOW_USER_LOCATION = "EXTRA_SHOW_USER_LOCATION"


        fun getCallingIntent(context: Context,
                             bookingNumber: Long?,
                             cityName: String?,
                             hotspotSelected: Hotspot?,
                             showUserLocation: Boolean?): Intent {
            return Intent(context, HotspotsMapActivity::class.java).apply {
                // Each value selects the putExtra overload for its type, Long and Boolean here, so
                // the reader must use the getter of the same type; a null value skips the extra.
                bookingNumber?.let{putExtra(EXTRA_BOOKING_NUMBER, it)}
                cityName?.let{putExtra(EXTRA_CITY_NAME, it)}
                hotspotSelected?.let{putExtra(EXTRA_HOTSPOT_SELECTED,it)}
                showUserLocation?.let{putExtra(EXTRA_SHOW_USER_LOCATION,it)}
            }
        }

    }
}
