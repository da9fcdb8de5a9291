/*
 * Kodein binding function that returns a fixed UTM query string naming source, medium and
 * campaign.
 */
package com.alsavex.elizawashere

import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object PackagesUtmParams : (NoArgSimpleBindingKodein<*>) -> String {

    override fun invoke(binding: NoArgSimpleBindingKodein<*>): String {
        return "utm_source=eliza-app&utm_medium=app&utm_campaign=quicksearch"
    }
}
