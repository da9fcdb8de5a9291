/*
 * Supplies a new ElizaApiParams built with the constant true on each invocation; the binding
 * context is never read.
 */
package com.alsavex.elizawashere

import com.alsavex.elizawashere.modules.data.ElizaApiParams
import org.kodein.di.bindings.NoArgSimpleBindingKodein

object ElizaApiParamsBinding : (NoArgSimpleBindingKodein<Any>) -> ElizaApiParams {
    override fun invoke(Unused: NoArgSimpleBindingKodein<Any>): ElizaApiParams {
        return ElizaApiParams(true)
    }
}
