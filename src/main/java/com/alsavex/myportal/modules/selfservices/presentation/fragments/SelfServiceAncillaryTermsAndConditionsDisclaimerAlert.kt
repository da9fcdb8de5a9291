/*
 * Shows a non-cancelable alert asking the user to accept ancillary terms and conditions, with an
 * HTML message as its body. The companion's show builds the base alert configuration with cancel
 * and accept buttons. It stores the HTML in the same arguments bundle and shows the dialog under
 * the caller's tag. The hosting context must implement the nested listener interface: onAttach
 * casts it, and button clicks and link taps are forwarded to it.
 */
package com.alsavex.myportal.modules.selfservices.presentation.fragments

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.alsavex.myportal.R
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.extensions.inflate
import com.welriria.core.presentation.classes.HtmlCleaner
import com.welriria.core.utils.HtmlUtils
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.uicommon.mds.components.MDSAlert

class SelfServiceAncillaryTermsAndConditionsDisclaimerAlert : MDSAlert() {

    /**
     * Assigned in onAttach from the host context. The safe calls below skip callbacks while it is
     * still null.
     */
    private var listener: OnTermsAndConditionsDisclaimerDialogListener? = null

    companion object {
        /**
         * Matched in onAlertButtonClick. The two ids must stay distinct so each button reaches
         * exactly one callback.
         */
        const val ACCEPT_TERMS_BUTTON_ID = 1
        const val CANCEL_BUTTON_ID = 2
        /**
         * Bundle key that newInstance writes the HTML under and retrieveHtmlMessage reads it back
         * from.
         */
        const val ALERT_HTML_TEXT = "ALERT_HTML_TEXT"

        fun show(
            tag: String, htmlMessage: String, context: Context, fragmentManager: FragmentManager
        ): SelfServiceAncillaryTermsAndConditionsDisclaimerAlert {
            val dialog = newInstance(
                AlertConfig(
                    title = context.getString(R.string.bookings_ancillaries_alert_terms_and_conditions_title),
                    buttonConfigs = listOf(
                        AlertButtonConfig.Cancel(CANCEL_BUTTON_ID, context.getString(R.string.generic_cancel)),
                        AlertButtonConfig.Proceed(ACCEPT_TERMS_BUTTON_ID, context.getString(R.string.bookings_ancillaries_alert_terms_and_conditions_accept_button))
                    ),
                    isCancelable = false
                ),
                htmlMessage
            )
            dialog.show(fragmentManager, tag)
            return dialog
        }

        private fun newInstance(
            configuration: AlertConfig,
            htmlMessage: String
        ): SelfServiceAncillaryTermsAndConditionsDisclaimerAlert {
            val fragment = SelfServiceAncillaryTermsAndConditionsDisclaimerAlert()
            val bundle = buildMDSAlertBundle(configuration)
            // The HTML shares the bundle with the base alert config, so it is kept with the
            // fragment's arguments when the fragment is recreated.
            bundle.putString(ALERT_HTML_TEXT, htmlMessage)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Rethrows with a message naming the context, so a host lacking the listener fails at
        // attach time rather than silently ignoring clicks.
        try {
            listener = context as OnTermsAndConditionsDisclaimerDialogListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnTermsAndConditionsDisclaimerDialogListener")
        }
    }

    override fun onAlertButtonClick(dialog: DialogFragment, tag: String?, buttonId: Int) {
        when (buttonId) {
            ACCEPT_TERMS_BUTTON_ID -> listener?.onAcceptTermsAndConditionsButtonClick()
            CANCEL_BUTTON_ID -> listener?.onCancelTermsAndConditionsButtonClick()
        }
        // Runs for every button id, including unknown ones, after any matching callback.
        dismiss()
    }

    override fun getSupplementaryView(parent: ViewGroup): View {
        val context = requireContext()
        val inflatedView = context.inflate(R.layout.alert_self_service_ancillary_terms_and_conditions_disclaimer, parent) as CustomFontTextView

        // The message passes through HtmlCleaner set with the anchor tag, falling back via
        // getOrDefault. Tapped link URLs go to the listener rather than being opened here.
        HtmlUtils.setHtmlText(
            inflatedView,
            HtmlCleaner(HtmlCleaner.HtmlTag.ANCHOR).clean(retrieveHtmlMessage()).getOrDefault(),
            false,
            object : HtmlUtils.HtmlTextViewListener {
                override fun onHtmlLinkClicked(url: String) {
                    listener?.onShowTermsAndConditionsButtonClick(url)
                }
            })

        return inflatedView
    }

    /**
     * Throws if the key is absent, so instances must come from newInstance rather than the bare
     * constructor.
     */
    private fun retrieveHtmlMessage() = requireArguments().getString(ALERT_HTML_TEXT)!!

    interface OnTermsAndConditionsDisclaimerDialogListener {
        fun onAcceptTermsAndConditionsButtonClick()
        fun onCancelTermsAndConditionsButtonClick()
        fun onShowTermsAndConditionsButtonClick(url: String)
    }

}
