/*
 * Hosts a single WeatherSummerDetailFragment for one booking, whose number arrives as an Intent
 * extra. Callers build the Intent with getCallingIntent, which stores the number as a Long. When
 * the base activity asks for its fragment, the number is read back under the same key and passed
 * to the fragment.
 */
package com.alsavex.myportal.modules.weather.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.alsavex.myportal.R
import com.alsavex.myportal.modules.weather.presentation.fragments.WeatherSummerDetailFragment
import com.welriria.core.extensions.getLongOrNull
import com.welriria.uicommon.mds.components.MDSOneFragmentActivity

class WeatherSummerDetailActivity : MDSOneFragmentActivity() {
    
    companion object {
        
        /**
         * The same key is used by getCallingIntent to write and by retrieveBookingNumber to read,
         * so both must use this constant.
         */
        private const val EXTRA_BOOKING_NUMBER = "EXTRA_BOOKING_NUMBER"
        
        
        fun getCallingIntent(context: Context, bookingNumber: Long): Intent {
            val intent = Intent(context, WeatherSummerDetailActivity::class.java)
            intent.putExtra(EXTRA_BOOKING_NUMBER, bookingNumber)
            return intent
        }
    }
    
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // supportActionBar can be null, so each setting is skipped without error when there is no
        // action bar.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setTitle(R.string.weather_weather_detail_summer_title)
        
    }
    
    override fun getFragmentInstance(intent: Intent): WeatherSummerDetailFragment =
            WeatherSummerDetailFragment.newInstance(retrieveBookingNumber())
    
    /**
     * The !! throws NullPointerException when the extra is missing, so the activity must be
     * started with an Intent carrying this key, as getCallingIntent builds.
     */
    private fun retrieveBookingNumber() =
            intent.extras.getLongOrNull(EXTRA_BOOKING_NUMBER)!!
}
