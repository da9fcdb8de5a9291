/*
 * Supplies a fixed file provider authority string to a Kodein no-arg binding, the same literal
 * every call.
 */
package com.alsavex.elizawashere

import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object FileProviderAuthorityProvider : (NoArgSimpleBindingKodein<*>) -> String {

    override fun invoke(singleton: NoArgSimpleBindingKodein<*>): String =
        "com.alsavex.elizawashere.fileprovider"
}
