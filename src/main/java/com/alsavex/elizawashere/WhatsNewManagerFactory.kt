/*
 * Kodein provider function that assembles a WhatsNewManager from three parts: the items built by
 * WhatsNewItemsFactory, WhatsNewPreferences over the stored application Context, and the
 * AppVersion resolved from the container.
 */
package com.alsavex.elizawashere

import android.content.Context

import com.alsavex.elizawashere.modules.whatsnew.WhatsNewItemsFactory
import com.welriria.core.appversion.AppVersion
import com.welriria.whatsnew.whatsnew.data.WhatsNewPreferences
import com.welriria.whatsnew.whatsnew.domain.WhatsNewManager

import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

internal class WhatsNewManagerFactory(private val applicationContext: Context) : (NoArgBindingKodein<*>) -> WhatsNewManager {

    override fun invoke(binding: NoArgBindingKodein<*>): WhatsNewManager {
        // The cast to DKodeinAware exposes the container, and AppVersion must be bound under the
        // DI_APP_VERSION tag or this lookup fails.
        return WhatsNewManager(WhatsNewItemsFactory.create(), WhatsNewPreferences(applicationContext),
                (binding as DKodeinAware).dkodein.instance<AppVersion>("DI_APP_VERSION"))
    }
}
