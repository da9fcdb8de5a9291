/*
 * Dialog-fragment counterpart of the activity base: it injects from the closest Kodein container
 * and registers a forced logout receiver while resumed. When an event arrives with consumed false,
 * it navigates using the fragment's context.
 */
package com.welriria.core.presentation.base

import net.grandcentrix.thirtyinch.TiDialogFragment
import net.grandcentrix.thirtyinch.TiPresenter
import net.grandcentrix.thirtyinch.TiView
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

abstract class BaseMvpDialogFragment<P : TiPresenter<V>, V : TiView> : TiDialogFragment<P, V>(), KodeinAware {

    override val kodein by closestKodein()

    private val forceLogoutNavigator: ForceLogoutNavigator by instance(tag = "DI_FORCE_LOGOUT_NAVIGATOR")

    private var forceLogoutManager: ForceLogoutManager? = null

    override fun onResume() {
        super.onResume()
        // `context!!` throws if the fragment is not attached; onResume runs while it is attached.
        forceLogoutManager = ForceLogoutManager.getInstance(context!!)
        forceLogoutManager?.registerReceiver(forceLogoutBroadcastListener)
    }

    override fun onPause() {
        super.onPause()
        // Unregistering here keeps paused dialogs from reacting to forced logout.
        forceLogoutManager?.unregisterReceiver(forceLogoutBroadcastListener)
    }

    private val forceLogoutBroadcastListener =
        object : ForceLogoutManager.ForceLogoutBroadcastReceiver() {

            // Reports the event as handled (true) whether or not it navigated.
            override fun onForceLogoutExecuted(consumed: Boolean): Boolean {
                return if (consumed) {
                    true
                } else {
                    forceLogoutNavigator.navigateAfterForceLogout(context!!)
                    true
                }
            }
        }
}
