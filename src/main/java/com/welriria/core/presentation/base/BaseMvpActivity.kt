/*
 * Base activity for ThirtyInch MVP screens that takes its dependencies from the closest Kodein
 * container and wraps its base context with the user's saved locale and Crowdin. It also reacts to
 * forced logout broadcasts: a receiver is registered with ForceLogoutManager in onResume and
 * unregistered in onPause, so only a resumed activity responds. When an event arrives with
 * consumed false, the injected navigator is asked to navigate away from this activity.
 */
package com.welriria.core.presentation.base

import android.content.Context
import android.view.MenuItem
import androidx.appcompat.app.BaseContextWrappingDelegate
import com.crowdin.platform.Crowdin
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.utils.ContextUtils
import net.grandcentrix.thirtyinch.TiActivity
import net.grandcentrix.thirtyinch.TiPresenter
import net.grandcentrix.thirtyinch.TiView
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

abstract class BaseMvpActivity<P : TiPresenter<V>, V : TiView> : TiActivity<P, V>(), KodeinAware {

    var isForeground: Boolean = false
        private set

    override val kodein by closestKodein()

    /**
     * The Kodein `instance` delegate resolves this lazily by tag, on first use inside the receiver
     * callback.
     */
    private val forceLogoutNavigator: ForceLogoutNavigator by instance(tag = "DI_FORCE_LOGOUT_NAVIGATOR")

    private var forceLogoutManager: ForceLogoutManager? = null

    override fun getDelegate(): BaseContextWrappingDelegate {
        return BaseContextWrappingDelegate(super.getDelegate())
    }

    override fun attachBaseContext(newBase: Context) {
        // The locale is read through the application context; it is applied first, and Crowdin
        // then wraps the locale-adjusted context.
        val locale = UserCatalog(newBase.applicationContext).currentLocale
        super.attachBaseContext(Crowdin.wrapContext(ContextUtils.getContextWithLocale(newBase, locale)))
    }

    override fun onResume() {
        super.onResume()
        isForeground = true
        forceLogoutManager = ForceLogoutManager.getInstance(this)
        forceLogoutManager?.registerReceiver(forceLogoutBroadcastListener)
    }

    override fun onPause() {
        super.onPause()
        isForeground = false
        forceLogoutManager?.unregisterReceiver(forceLogoutBroadcastListener)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            // The toolbar up arrow acts like back; any other item returns false, leaving it
            // unhandled here.
            item.itemId == android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> false
        }
    }

    private val forceLogoutBroadcastListener =
        object : ForceLogoutManager.ForceLogoutBroadcastReceiver() {

            // Returns true in both branches, and navigates only when consumed is false.
            override fun onForceLogoutExecuted(consumed: Boolean): Boolean {
                return if (consumed) {
                    true
                } else {
                    forceLogoutNavigator.navigateAfterForceLogout(this@BaseMvpActivity)
                    true
                }
            }
        }
}
