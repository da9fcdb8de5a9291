/*
 * Base activity that applies the user's saved locale and a Crowdin wrapper to its context, tracks
 * whether it is in the foreground, and listens for force-logout broadcasts only between resume and
 * pause. When a broadcast arrives not yet consumed, the listener navigates through the injected
 * navigator and returns true; an already consumed one is passed on unchanged.
 */
package com.welriria.core.presentation.base

import android.content.Context
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.BaseContextWrappingDelegate
import com.crowdin.platform.Crowdin
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.utils.ContextUtils
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

open class BaseActivity : AppCompatActivity(), KodeinAware {

    override val kodein by kodein()
    var isForeground = false
        private set

    override fun getDelegate(): BaseContextWrappingDelegate {
        return BaseContextWrappingDelegate(super.getDelegate())
    }

    override fun attachBaseContext(newBase: Context) {
        // The catalog is built from the application context, while the locale is applied to the
        // incoming base context before wrapping.
        val context = newBase.applicationContext
        val userCatalog =
            UserCatalog(context)
        val newLocale = userCatalog.getCurrentLocale()
        val newContext = ContextUtils.getContextWithLocale(newBase, newLocale)
        super.attachBaseContext(Crowdin.wrapContext(newContext))
    }

    //** Navigation */

    private val forceLogoutNavigator: ForceLogoutNavigator by instance(tag = "DI_FORCE_LOGOUT_NAVIGATOR")
    /**
     * Fetched again on each resume; the same listener object is registered and unregistered, so
     * the pair matches.
     */
    private var forceLogoutManager: ForceLogoutManager? = null
    private val forceLogoutBroadcastListener =
        object : ForceLogoutManager.ForceLogoutBroadcastReceiver() {
            override fun onForceLogoutExecuted(consumed: Boolean): Boolean {
                return if (!consumed) {
                    forceLogoutNavigator.navigateAfterForceLogout(this@BaseActivity)
                    true
                } else consumed
            }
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
        // The toolbar home button behaves like back; every other item returns false instead of the
        // superclass result.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        } else false
    }

}
