/*
 * Hosts a single UserBenefitFragment for one benefit, built from the two intent extras that
 * getCallingIntent sets. getFragmentInstance reads the benefit id and the open-website flag back
 * from the activity's intent. Both must be present, or the !! calls throw. When the fragment
 * reports through its listener that the website request was not processed, the activity returns
 * RESULT_OPEN_WEBSITE_NOT_PROCESSED to its caller and closes.
 */
package com.alsavex.myportal.modules.users.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alsavex.myportal.R
import com.alsavex.myportal.modules.users.presentation.fragments.UserBenefitFragment
import com.welriria.core.extensions.getBooleanOrNull
import com.welriria.core.extensions.getStringOrNull
import com.welriria.uicommon.mds.components.MDSOneFragmentActivity

class UserBenefitActivity: MDSOneFragmentActivity(), UserBenefitFragment.UserBenefitFragmentListener {

    companion object {
       private const val EXTRA_BENEFIT_ID = "EXTRA_BENEFIT_ID"
        private const val EXTRA_OPEN_WEBSITE = "EXTRA_OPEN_WEBSITE"

        /**
         * The value 1 equals Activity.RESULT_FIRST_USER, so it differs from RESULT_OK (-1) and
         * RESULT_CANCELED (0).
         */
        const val RESULT_OPEN_WEBSITE_NOT_PROCESSED = 0x01

        /**
         * getFragmentInstance needs both extras set here. An intent built without them makes the
         * !! reads throw.
         */
        fun getCallingIntent(context: Context, benefitId: String, openWebSite: Boolean): Intent {
            return Intent(context, UserBenefitActivity::class.java).apply {
                putExtra(EXTRA_BENEFIT_ID, benefitId)
                putExtra(EXTRA_OPEN_WEBSITE, openWebSite)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setTitle(R.string.bookings_benefit_detail_title)
    }

    override fun getFragmentInstance(intent: Intent): Fragment {
        val benefitId: String = retrieveBenefitId()
        val openWebsite: Boolean = retrieveOpenWebsite()
        return UserBenefitFragment.newInstance(
            benefitId,
            openWebsite,
        )
    }

    private fun retrieveBenefitId(): String {
        // Reads the activity's own intent rather than the intent passed to getFragmentInstance. A
        // missing bundle or key ends in a NullPointerException from !!.
        return intent.extras.getStringOrNull(EXTRA_BENEFIT_ID)!!
    }

    private fun retrieveOpenWebsite(): Boolean {
        return intent.extras.getBooleanOrNull(EXTRA_OPEN_WEBSITE)!!
    }

    override fun finishActivityOpenWebsiteNotProcessed() {
        // The result is set before finish so the caller receives it.
        setResult(RESULT_OPEN_WEBSITE_NOT_PROCESSED)
        finish()
    }

}
