package com.welriria.core.configurations

import android.content.Context
import android.content.ContextWrapper
import com.welriria.core.log.SundioLog
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware

/**
 * And empty [ContextWrapper] that adds a property [kodein] to be able to access to
 * the core dependencies injection even in the injected classes
 */
class ContextWrapperWithKodein(base: Context, kodeinProvider: (Context) -> Kodein) : ContextWrapper(base), KodeinAware {

    /**
     * Built from this wrapper, so injected classes receiving it as their Context can reach the
     * same kodein.
     */
    override val kodein: Kodein = kodeinProvider(this)

    companion object {
        private const val TAG = "CustomContextWithCoreModule"
    }

    /**
     * Only logs an error before delegating; whatever the delegate throws is not caught here.
     */
    override fun getApplicationContext(): Context {
        SundioLog.e(TAG, "Someone calls 'getApplicationContext' method and this will throw a null pointer exception")
        return super.getApplicationContext()
    }
}
