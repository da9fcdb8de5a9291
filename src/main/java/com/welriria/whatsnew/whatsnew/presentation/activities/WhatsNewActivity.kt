/*
 * Hosts a single WhatsNewFragment inside the MDSOneFragmentActivity shell, tints the navigation
 * bar with the screen background color, and closes itself when the fragment signals through
 * WhatsNewFragmentListener that the user is done.
 */
package com.welriria.whatsnew.whatsnew.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.welriria.uicommon.mds.components.MDSOneFragmentActivity
import com.welriria.whatsnew.R
import com.welriria.whatsnew.whatsnew.presentation.fragments.WhatsNewFragment

class WhatsNewActivity : MDSOneFragmentActivity(), WhatsNewFragment.WhatsNewFragmentListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The navigation bar is nullable here, so the tint is skipped when it is null, although
        // the color lookup still runs.
        ContextCompat.getColor(this, R.color.m_color__screen__background).also {
            navigationBar?.setBackgroundColor(it)
        }
    }

    companion object {

        fun getCallingIntent(context: Context): Intent =
            Intent(context, WhatsNewActivity::class.java)
    }

    override fun getFragmentInstance(intent: Intent): Fragment {
        return WhatsNewFragment.newInstance()
    }

    override fun finishActivityByUser() {
        finish()
    }
}
