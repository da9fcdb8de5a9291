/*
 * Reads three values from the Kodein container attached to the given context, each selected by its
 * string tag.
 */
package com.alsavex.myportal.configurations

import android.content.Context
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

class MyPortalConfig(context: Context) : KodeinAware {

    /**
     * The instance delegates below are lazy, so each value is resolved on first read, not at
     * construction.
     */
    override val kodein by kodein(context)

    val myPortalNavigator: MyPortalNavigator by instance(tag = "DI_CONFIG_NAVIGATOR")

    val appContext: Context by instance(tag = "DI_CONFIG_APPLICATION_CONTEXT")

    val filesProviderAuthority: String by instance(tag = "DI_CONFIG_FILE_PROVIDER_AUTHORITY")
}
