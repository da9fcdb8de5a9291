/*
 * Hosts the main health-and-safety screen as a single fragment and passes doctor-disclaimer alert
 * callbacks on to it. The base activity gets its fragment through getFragmentInstance. Because
 * this activity implements OnDoctorDisclaimerDialogListener, the alert's onAttach can cast its
 * context to it. Each callback then safe-casts the hosted fragment and forwards the click.
 */
package com.alsavex.myportal.modules.healthandsafety.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.alsavex.myportal.R
import com.alsavex.myportal.modules.healthandsafety.presentation.fragments.HealthAndSafetyDoctorDisclaimerAlert
import com.alsavex.myportal.modules.healthandsafety.presentation.fragments.HealthAndSafetyFragment
import com.welriria.uicommon.mds.components.MDSOneFragmentActivity

class HealthAndSafetyActivity : MDSOneFragmentActivity(), HealthAndSafetyDoctorDisclaimerAlert.OnDoctorDisclaimerDialogListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.title = getString(R.string.health_and_safety_title)
    }

    /**
     * Ignores the intent, so no extras reach the fragment.
     */
    override fun getFragmentInstance(intent: Intent): Fragment {
        return HealthAndSafetyFragment.newInstance()
    }

    companion object {
        fun getCallingIntent(context: Context): Intent {
            return Intent(context, HealthAndSafetyActivity::class.java)
        }
    }

    override fun onDoctorDisclaimerDialogButtonClick() {
        // If the fragment is absent or of another type, the safe cast yields null and the click is
        // dropped.
        val fragment = fragment as? HealthAndSafetyFragment
        fragment?.openDoctorDisclaimer()
    }

    override fun onDoctorDisclaimerDialogPhoneButtonClick() {
        val fragment = fragment as? HealthAndSafetyFragment
        fragment?.openDoctorPhoneDialer()
    }
}
