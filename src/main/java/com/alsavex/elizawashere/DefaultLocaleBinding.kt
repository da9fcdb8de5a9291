/*
 * Returns the JVM default Locale as it stands at each invocation, ignoring the binding context.
 */
package com.alsavex.elizawashere

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import java.util.Locale

object DefaultLocaleBinding : (NoArgSimpleBindingKodein<Any>) -> Locale {
    override fun invoke(unused: NoArgSimpleBindingKodein<Any>) = Locale.getDefault()
}
