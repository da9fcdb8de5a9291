/*
 * Hosts the open-source licenses screen. getCallingIntent builds the explicit intent that starts
 * it, and onCreate gives the action bar an up arrow and the libraries title. getFragmentInstance
 * supplies the single AboutLicensesFragment that this one-fragment activity shows.
 */
package com.alsavex.myportal.modules.about.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alsavex.myportal.R
import com.alsavex.myportal.modules.about.presentation.fragments.AboutLicensesFragment
import com.welriria.uicommon.mds.components.MDSOneFragmentActivity

class AboutLicensesActivity : MDSOneFragmentActivity() {
    companion object {

        fun getCallingIntent(context: Context): Intent {
            return Intent(context, AboutLicensesActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setTitle(R.string.about_about_libraries_title)
    }

    /**
     * The intent is ignored, so each call returns a fresh fragment with no arguments.
     */
    override fun getFragmentInstance(intent: Intent): Fragment {
        return AboutLicensesFragment.newInstance()
    }
}
