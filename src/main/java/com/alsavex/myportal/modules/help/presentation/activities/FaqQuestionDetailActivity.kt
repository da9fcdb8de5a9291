/*
 * Shows a single FAQ question and its answer by returning FaqQuestionDetailFragment from
 * getFragmentInstance. Callers build the launch intent with getCallingIntent, which stores the
 * texts as extras, and getFragmentInstance reads them back under the same keys.
 */
package com.alsavex.myportal.modules.help.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alsavex.myportal.R
import com.alsavex.myportal.modules.help.presentation.fragments.FaqQuestionDetailFragment
import com.welriria.core.extensions.getStringOrNull
import com.welriria.uicommon.mds.components.MDSOneFragmentActivity

class FaqQuestionDetailActivity : MDSOneFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setTitle(R.string.help_help_title)
    }

    override fun getFragmentInstance(intent: Intent): Fragment {
        // A null lookup becomes an empty string, so the fragment always receives non-null text
        // even when getCallingIntent left a value out.
        val question = intent.extras.getStringOrNull(EXTRA_QUESTION) ?: ""
        val answer = intent.extras.getStringOrNull(EXTRA_ANSWER) ?: ""
        return FaqQuestionDetailFragment.newInstance(question, answer)
    }

    companion object {

        /**
         * The keys are private, so the only code here that writes or reads these extras is
         * getCallingIntent and getFragmentInstance.
         */
        private const val EXTRA_QUESTION = "EXTRA_QUESTION"
        private const val EXTRA_ANSWER = "EXTRA_ANSWER"

        fun getCallingIntent(context: Context, question: String?, answer: String?): Intent {
            val intent = Intent(context, FaqQuestionDetailActivity::class.java)
            // A null value is not stored at all.
            question?.let {
                intent.putExtra(EXTRA_QUESTION, it)
            }
            answer?.let {
                intent.putExtra(EXTRA_ANSWER, it)
            }
            return intent
        }
    }
}
