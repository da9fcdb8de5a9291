/*
 * Dialog fragment base that registers a force-logout listener while resumed and unregisters it on
 * pause, navigating through the injected navigator when a broadcast arrives not yet consumed.
 */
package com.welriria.core.presentation.base

import androidx.fragment.app.DialogFragment
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein
import org.kodein.di.generic.instance

open class BaseDialogFragment : DialogFragment(), KodeinAware {

    override val kodein by kodein()

    //** Navigation */

    private val forceLogoutNavigator: ForceLogoutNavigator by instance(tag = "DI_FORCE_LOGOUT_NAVIGATOR")
    private var forceLogoutManager: ForceLogoutManager? = null
    private val forceLogoutBroadcastListener =
        object : ForceLogoutManager.ForceLogoutBroadcastReceiver() {
            override fun onForceLogoutExecuted(consumed: Boolean): Boolean {
                return if (!consumed) {
                    forceLogoutNavigator.navigateAfterForceLogout(context!!)
                    // Returning true marks the broadcast consumed; a consumed one passes through
                    // unchanged.
                    true
                } else consumed
            }
        }

    override fun onResume() {
        super.onResume()
        // Must run while attached, as context is dereferenced with !!; the manager is fetched
        // afresh on each resume.
        forceLogoutManager = ForceLogoutManager.getInstance(context!!)
        forceLogoutManager?.registerReceiver(forceLogoutBroadcastListener)
    }

    override fun onPause() {
        super.onPause()
        forceLogoutManager?.unregisterReceiver(forceLogoutBroadcastListener)
    }

}
