/*
 * Gives subclasses a ConfigurationsManager taken from the Kodein container of the given context,
 * and filters publication codes by their configuration.
 */
package com.welriria.core.configurations

import android.content.Context
import com.welriria.core.configurations.domain.manager.ConfigurationsManager
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

open class BaseConfigurations(context: Context): KodeinAware {
    override val kodein by kodein(context)

    protected val configurationsManager: ConfigurationsManager by instance("DI_CONFIGURATIONS_MANAGER")


    /**
     * Each code for contactDomain is mapped through configuration and kept if predicate accepts
     * the mapped value. The manager's order is kept, and no codes give an empty list.
     */
    fun <T> getPublicationCodesFiltered(contactDomain: String, configuration: (String) -> T, predicate: (T) -> Boolean): List<String> {
        val businessConfCodes = configurationsManager.getPublicationCodesByContactDomain(contactDomain)

        return buildList {
            for (code in businessConfCodes) {
                val businessConf = configuration(code)
                if (predicate(businessConf)) {
                    add(code)
                }
            }
        }
    }
}
