// Stand-in for the Crowdin SDK, com.crowdin.platform:mobile-sdk (not served by any registry):
// the over-the-air translation entry point. There is no Crowdin distribution here, so no
// translation is ever downloaded and every string comes from the app's own resources.
package com.crowdin.platform

import android.content.Context

object Crowdin {

    /** The configuration given to [init], null until then. */
    @Volatile
    var config: CrowdinConfig? = null
        private set

    /** Records the configuration; the distribution it names is never contacted. */
    @JvmStatic
    fun init(context: Context, config: CrowdinConfig) {
        this.config = config
    }

    /**
     * Gives the context whose resources the activity uses. With no downloaded translations the
     * app's own resources are the translations, so this is [base] itself.
     */
    @JvmStatic
    fun wrapContext(base: Context): Context = base

    /** Would download the distribution's latest translations; with none to fetch, nothing changes. */
    @JvmStatic
    fun forceUpdate(context: Context) {
    }
}
