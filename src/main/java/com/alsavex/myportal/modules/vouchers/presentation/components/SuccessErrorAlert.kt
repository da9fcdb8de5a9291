/*
 * Shows a dialog, built on the shared alert base, that signals success or failure. The dialog
 * plays a tinted animation and reports back to its host when it closes. show() stores the outcome
 * flag in the fragment arguments together with the alert configuration, so it survives recreation.
 * getSupplementaryView and onDismiss read the flag back from there. The host receives the
 * dismissal only if the context it attaches to implements SuccessErrorAlertListener.
 */
package com.alsavex.myportal.modules.vouchers.presentation.components

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentManager
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback
import com.alsavex.myportal.R
import com.welriria.uicommon.mds.components.MDSAlert

class SuccessErrorAlert : MDSAlert() {
    companion object {
        /**
         * Callers should use this entry point. The tag given here comes back in
         * onSuccessErrorAlertDismissed, so one host can tell several alerts apart.
         */
        fun show(tag: String, fragmentManager: FragmentManager, success: Boolean, configuration: AlertConfig) : SuccessErrorAlert {
            return newInstance(success, configuration).also {
                it.show(fragmentManager, tag)
            }
        }

        private fun newInstance(
            success: Boolean,
            configuration: AlertConfig
        ) : SuccessErrorAlert {
            return SuccessErrorAlert().apply {
                // The success flag is added to the bundle the base class builds, so the alert
                // configuration and the outcome travel together as one set of arguments.
                arguments = buildMDSAlertBundle(configuration).apply {
                    putBoolean(ARGUMENT_SUCCESS, success)
                }
            }
        }

        private const val ARGUMENT_SUCCESS : String = "ARGUMENT_SUCCESS"
    }

    private var listener: SuccessErrorAlertListener? = null

    interface SuccessErrorAlertListener {
        fun onSuccessErrorAlertDismissed(tag: String?, success: Boolean)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A safe cast: if the attached context does not implement the interface, listener stays
        // null and dismissals are silently not reported.
        listener = context as? SuccessErrorAlertListener
    }

    /**
     * Lazy because resources are only available once the fragment is attached. Touching it earlier
     * would throw.
     */
    private val successColor by lazy {
        ResourcesCompat.getColor(resources, R.color.f_color__success, null)
    }

    private val errorColor by lazy {
        ResourcesCompat.getColor(resources, R.color.f_color__danger, null)
    }

    private val paymentFeedbackSuccessSourceFile by lazy { getString(R.string.animation__success_error_alert__success) }
    private val paymentFeedbackFailureSourceFile by lazy { getString(R.string.animation__success_error_alert__error) }

    override fun getSupplementaryView(parent: ViewGroup): View? {
        return if (retrieveSuccess()) {
            getSuccessSupplementaryView()
        } else {
            getErrorSupplementaryView()
        }
    }

    private fun getSuccessSupplementaryView(): View {
        return LottieAnimationView(requireContext()).apply {
            // If the animation file name is blank, an empty, unanimated view is returned instead
            // of failing.
            if (paymentFeedbackSuccessSourceFile.isNullOrBlank()) return@apply

            // The "**" key path matches every layer, so the whole animation is recolored with the
            // success color, whatever colors the file has.
            addValueCallback(
                KeyPath("**"),
                LottieProperty.COLOR_FILTER,
                LottieValueCallback(SimpleColorFilter(successColor))
            )
            setAnimation(paymentFeedbackSuccessSourceFile)
            playAnimation()
        }
    }

    private fun getErrorSupplementaryView(): View {
        return LottieAnimationView(requireContext()).apply {
            if (paymentFeedbackFailureSourceFile.isNullOrBlank()) return@apply

            addValueCallback(
                KeyPath("**"),
                LottieProperty.COLOR_FILTER,
                LottieValueCallback(SimpleColorFilter(errorColor))
            )
            setAnimation(paymentFeedbackFailureSourceFile)
            playAnimation()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base dismissal and passes the fragment's own tag plus the stored outcome.
        listener?.onSuccessErrorAlertDismissed(tag, retrieveSuccess())
    }

    private fun retrieveSuccess() : Boolean {
        // If there are no arguments, or the key is absent, the result is false, so the error look
        // is shown.
        return arguments?.getBoolean(ARGUMENT_SUCCESS) ?: false
    }
}
