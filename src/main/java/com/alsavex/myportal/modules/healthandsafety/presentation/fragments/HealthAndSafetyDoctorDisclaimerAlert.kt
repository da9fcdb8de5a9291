/*
 * Builds and shows the alert offered before calling a doctor, with Cancel and Call buttons and an
 * HTML body whose one link leads to the disclaimer. The host context must implement
 * OnDoctorDisclaimerDialogListener, which is checked in onAttach. Button clicks and link taps then
 * reach that host. show is the only entry point, since newInstance is private.
 */
package com.alsavex.myportal.modules.healthandsafety.presentation.fragments

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.alsavex.myportal.R
import com.welriria.core.extensions.inflate
import com.welriria.core.utils.HtmlUtils
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.uicommon.mds.components.MDSAlert

class HealthAndSafetyDoctorDisclaimerAlert : MDSAlert() {
    companion object {
        const val CALL_BUTTON_ID = 1
        const val CANCEL_BUTTON_ID = 2

        private fun newInstance(configuration: AlertConfig): HealthAndSafetyDoctorDisclaimerAlert {
            return HealthAndSafetyDoctorDisclaimerAlert().apply {
                arguments = buildMDSAlertBundle(configuration)
            }
        }

        fun show(tag: String, context: Context, fragmentManager: FragmentManager): HealthAndSafetyDoctorDisclaimerAlert {
            val alert = newInstance(configuration = AlertConfig(
                    title = context.getString(R.string.health_and_safety_medical_attention_doctor_disclaimer_alert_title),
                    buttonConfigs = listOf(
                            AlertButtonConfig.Cancel(CANCEL_BUTTON_ID, context.getString(R.string.generic_cancel)),
                            AlertButtonConfig.Proceed(CALL_BUTTON_ID, context.getString(R.string.health_and_safety_medical_attention_doctor_call_button))
                    )
            ))
            alert.show(fragmentManager, tag)
            return alert
        }
    }

    /**
     * Stays null until onAttach, so the safe calls skip any callback made before the alert is
     * attached.
     */
    private var listener: OnDoctorDisclaimerDialogListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            listener = context as OnDoctorDisclaimerDialogListener
        } catch (e: ClassCastException) {
            // Rethrows with a message naming the context, so a host that lacks the interface fails
            // when the alert attaches rather than later.
            throw ClassCastException("$context must implement OnDoctorDisclaimerDialogListener")
        }

    }

    override fun onAlertButtonClick(dialog: DialogFragment, tag: String?, buttonId: Int) {
        // Only the Call button reaches the listener. Cancel and any other id just dismiss.
        if (buttonId == CALL_BUTTON_ID) {
            listener?.onDoctorDisclaimerDialogPhoneButtonClick()
        }
        dismiss()
    }

    override fun getSupplementaryView(parent: ViewGroup): View {
        val body = requireContext().inflate(R.layout.alert_health_and_safety_doctor_disclaimer, parent) as CustomFontTextView

        // The link's url is ignored: any link tap in the body goes to
        // onDoctorDisclaimerDialogButtonClick, and this handler does not dismiss the alert.
        HtmlUtils.setHtmlText(textView = body, html = getMessageContent(), underline = false, listener = object : HtmlUtils.HtmlTextViewListener {
            override fun onHtmlLinkClicked(url: String) {
                listener?.onDoctorDisclaimerDialogButtonClick()
            }
        })

        return body
    }

    /**
     * Wraps the localized disclaimer word in an anchor tag and inserts it into the more-info
     * format string, so the link text comes from resources.
     */
    private fun getMessageContent(): String {
        val disclaimer = getString(R.string.health_and_safety_medical_attention_doctor_disclaimer_alert_disclaimer_word)
        val disclaimerHref = "<a href=\"\">$disclaimer</a>"
        return getString(R.string.health_and_safety_medical_attention_doctor_disclaimer_alert_more_info_with_disclaimer, disclaimerHref)
    }

    interface OnDoctorDisclaimerDialogListener {
        fun onDoctorDisclaimerDialogButtonClick()
        fun onDoctorDisclaimerDialogPhoneButtonClick()
    }
}
