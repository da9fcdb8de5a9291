/*
 * Hosts a single slope map detail fragment for one booking. Callers build the launch intent with
 * getCallingIntent, which stores the booking number under a private extra key. getFragmentInstance
 * later reads that number back and passes it to the fragment. onCreate only configures the action
 * bar, enabling up navigation and setting the slope map title.
 */
package com.alsavex.myportal.modules.slopemaps.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.alsavex.myportal.R
import com.alsavex.myportal.modules.slopemaps.presentation.fragments.SlopeMapDetailFragment
import com.welriria.core.extensions.getLongOrNull
import com.welriria.uicommon.mds.components.MDSOneFragmentActivity

class SlopeMapDetailActivity : MDSOneFragmentActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    supportActionBar?.setDisplayShowHomeEnabled(true)
    supportActionBar?.title = getString(R.string.slopemaps_slope_map_title)
  }

  /**
   * The non-null assertion throws if the extra is absent, so this activity must be started through
   * getCallingIntent.
   */
  private fun retrieveBookingNumber(): Long = intent.extras.getLongOrNull(EXTRA_BOOKING_NUMBER)!!

  override fun getFragmentInstance(intent: Intent): Fragment {
    return SlopeMapDetailFragment.newInstance(retrieveBookingNumber())
  }

  companion object {
    /**
     * The same key is used for writing in getCallingIntent and for reading in
     * retrieveBookingNumber, so the two stay in step.
     */
    private const val EXTRA_BOOKING_NUMBER = "EXTRA_BOOKING_NUMBER"

    fun getCallingIntent(context: Context, bookingNumber: Long): Intent {
      return Intent(context, SlopeMapDetailActivity::class.java).also {
        it.putExtra(EXTRA_BOOKING_NUMBER, bookingNumber)
      }
    }
  }
}
