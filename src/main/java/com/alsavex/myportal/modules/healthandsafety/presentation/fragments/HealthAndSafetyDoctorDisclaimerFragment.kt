/*
 * Shows the static doctor disclaimer screen by inflating a fixed layout, with no arguments or
 * state. Each creation records a screen visit under SCREEN_NAME. Because onCreate runs again
 * whenever the fragment is recreated, for example after a configuration change, one user visit can
 * be tracked more than once.
 */
package com.alsavex.myportal.modules.healthandsafety.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alsavex.myportal.R
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.presentation.base.BaseFragment

class HealthAndSafetyDoctorDisclaimerFragment : BaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        SundioAnalytics.trackScreenVisited(requireActivity(), SCREEN_NAME)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_health_and_safety_doctor_disclaimer, container, false)
    }

    companion object {
        private const val SCREEN_NAME = "HealthAndSafetyDoctorDisclaimer"

        fun newInstance(): HealthAndSafetyDoctorDisclaimerFragment {
            return HealthAndSafetyDoctorDisclaimerFragment()
        }
    }

}
