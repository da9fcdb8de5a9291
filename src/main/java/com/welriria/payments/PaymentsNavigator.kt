/*
 * Opens the payment methods screen for a booking when the publication's configuration allows
 * payments, and otherwise shows an alert. A new PaymentsConfigurations is read on every call, so
 * the decision follows the configuration returned for that publication code at that moment.
 */
package com.welriria.payments

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import com.welriria.payments.configurations.PaymentsConfigurations
import com.welriria.payments.payments.presentation.activities.PaymentMethodsActivity
import com.welriria.uicommon.mds.components.MDSAlert

interface PaymentsNavigator {

    /**
     * As a default method, implementers get this behaviour without overriding it. The launched
     * screen's result comes back through the caller's launcher, and requireContext throws if the
     * fragment is not attached.
     */
    fun navigateToPaymentMethodsForResult(
        fragmentOrigin: Fragment,
        resultLauncher: ActivityResultLauncher<Intent>,
        publicationCode: String,
        bookingNumber: Long,
        extraPaymentSuccessfulResult: String?
    ) {
        val context = fragmentOrigin.requireContext()
        val featureFlag = PaymentsConfigurations(context)

        if (featureFlag.getPaymentsAvailable(publicationCode)) {
            resultLauncher.launch(
                PaymentMethodsActivity.getCallingIntent(
                    context,
                    publicationCode,
                    bookingNumber,
                    extraPaymentSuccessfulResult
                )
            )
            // Runs after the launch so the new screen slides in from the bottom; if the fragment
            // has no activity, the transition is skipped.
            fragmentOrigin.activity?.overridePendingTransition(R.anim.activity_appear_from_bottom, R.anim.no_animation)
        } else {
            // The alert has a single acknowledgement button with id 1 and is shown under the
            // PaymentsDisabledTag tag.
            MDSAlert.show(
                "PaymentsDisabledTag",
                fragmentOrigin.requireFragmentManager(),
                MDSAlert.AlertConfig(
                    title = context.getString(R.string.payments_not_available_alert_title),
                    message = context.getString(R.string.payments_not_available_alert_message),
                    buttonConfigs = listOf(
                        MDSAlert.AlertButtonConfig.Understood(
                            1,
                            context.getString(com.alsavex.myportal.R.string.generic_got_it)
                        )
                    )
                )
            )
        }
    }

}
