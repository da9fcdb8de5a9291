/*
 * Kodein binding function that ignores its context argument and always yields one fixed code
 * string.
 */
package com.alsavex.elizawashere

import org.kodein.di.bindings.NoArgSimpleBindingKodein

object AppCodeBinding : (NoArgSimpleBindingKodein<Any>) -> String {
    override fun invoke(Unused: NoArgSimpleBindingKodein<Any>): String {
        return "APPEWH"
    }
}
