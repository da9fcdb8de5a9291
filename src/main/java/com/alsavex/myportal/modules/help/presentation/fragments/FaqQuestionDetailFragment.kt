/*
 * Shows one FAQ entry: the question as plain text and the answer rendered as HTML, both read back
 * from the arguments that newInstance stores under two private keys. onCreate reports the screen
 * visit with the question. onCreateView then inflates the layout, binds the two text views and
 * fills them, so bindViews must run before showContent. A tapped link in the answer opens a mail
 * composer if it is a mail link, otherwise the dialer if it is a phone link, and otherwise the
 * in-app browser through the navigator.
 */
package com.alsavex.myportal.modules.help.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alsavex.myportal.R
import com.alsavex.myportal.configurations.MyPortalConfig
import com.alsavex.myportal.configurations.MyPortalNavigator
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.extensions.getStringOrNull
import com.welriria.core.presentation.base.BaseFragment
import com.welriria.core.utils.HrefUtils
import com.welriria.core.utils.HtmlUtils
import com.welriria.core.utils.IntentUtils
import com.welriria.uicommon.internal.CustomFontTextView

class FaqQuestionDetailFragment : BaseFragment() {

    /**
     * Lazy because requireContext only works once the fragment is attached; the navigator below is
     * read from this same config the first time a plain link is tapped.
     */
    private val myPortalConfig by lazy { MyPortalConfig(requireContext()) }
    private val myPortalNavigator: MyPortalNavigator by lazy { myPortalConfig.myPortalNavigator }

    //Views
    private lateinit var txtFaqQuestion: CustomFontTextView
    /**
     * Both views are assigned in bindViews, so reading either before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var txtFaqAnswer: CustomFontTextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The question goes to analytics as extra data, and is an empty string when the arguments
        // hold no question.
        SundioAnalytics.trackScreenVisited(requireActivity(), "FAQDetail", retrieveQuestion())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val rootView = inflater.inflate(R.layout.fragment_faq_question_detail, container, false)
        bindViews(rootView)

        showContent(retrieveQuestion(), retrieveAnswer())

        return rootView
    }

    private fun bindViews(rootView: View) {
        txtFaqQuestion = rootView.findViewById(R.id.text_faq_question)
        txtFaqAnswer = rootView.findViewById(R.id.text_faq_answer)
    }

    /**
     * Falls back to an empty string when the lookup gives null, so the text view and analytics
     * never receive null.
     */
    private fun retrieveQuestion(): String {
        return arguments.getStringOrNull(BUNDLE_QUESTION) ?: ""
    }

    private fun retrieveAnswer(): String {
        return arguments.getStringOrNull(BUNDLE_ANSWER) ?: ""
    }

    private fun showContent(question: String, answer: String) {
        txtFaqQuestion.text = question

        HtmlUtils.setHtmlText(txtFaqAnswer, answer, object : HtmlUtils.HtmlTextViewListener {
            override fun onHtmlLinkClicked(url: String) {
                // The prefix is stripped once here, but the stripped value is used only for mail
                // and phone; the browser gets the full url.
                val mailOrPhone = HrefUtils.removePrefix(url)
                // The mail check runs before the phone check, so a url matching both opens the
                // mail composer.
                when {
                    HrefUtils.isAMail(url) -> IntentUtils.openMail(requireContext(), listOf(mailOrPhone))
                    HrefUtils.isAPhone(url) -> IntentUtils.openPhoneDialer(requireContext(), mailOrPhone)
                    else -> myPortalNavigator.navigateToInAppBrowser(requireContext(), url)
                }
            }
        })
    }

    companion object {
        private const val BUNDLE_QUESTION = "BUNDLE_QUESTION"
        private const val BUNDLE_ANSWER = "BUNDLE_ANSWER"

        /**
         * Use this instead of the constructor so both strings go into the arguments bundle, which
         * is where the fragment reads them back.
         */
        fun newInstance(question: String, answer: String): FaqQuestionDetailFragment {
            return FaqQuestionDetailFragment()
                .apply {
                    arguments = Bundle().apply {
                        putString(BUNDLE_QUESTION, question)
                        putString(BUNDLE_ANSWER, answer)
                    }
                }
        }
    }
}
