/*
 * Shows the doctor disclaimer as a standalone screen. It sets an up-enabled action bar with the
 * disclaimer title and lets the base activity host a fresh
 * HealthAndSafetyDoctorDisclaimerFragment. Callers start it with the intent from getCallingIntent,
 * which carries no extras.
 */
package com.alsavex.myportal.modules.healthandsafety.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.alsavex.myportal.R
import com.alsavex.myportal.modules.healthandsafety.presentation.fragments.HealthAndSafetyDoctorDisclaimerFragment
import com.welriria.uicommon.mds.components.MDSOneFragmentActivity

class HealthAndSafetyDoctorDisclaimerActivity : MDSOneFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.title = getString(R.string.health_and_safety_medical_attention_disclaimer_navigation_title)
    }

    /**
     * The intent is unused, and each call returns a new fragment with no arguments.
     */
    override fun getFragmentInstance(intent: Intent): Fragment {
        return HealthAndSafetyDoctorDisclaimerFragment.newInstance()
    }

    companion object {
        fun getCallingIntent(context: Context): Intent {
            return Intent(context, HealthAndSafetyDoctorDisclaimerActivity::class.java)
        }
    }
}
