/*
 * Stores a ScreenToOpen parcelable in an Intent or a Bundle under one shared key and reads it back
 * from either. The put methods return the container they were given, so calls can be chained. The
 * retrieve methods give null for a null container, a missing key or a ClassCastException, and they
 * log only the exception.
 */
package com.welriria.core.utils

import android.content.Intent
import android.os.Bundle
import com.welriria.core.log.SundioLog
import com.welriria.core.presentation.classes.ScreenToOpen

object ScreenToOpenUtils {

    private const val TAG = "ScreenToOpenUtils"
    private const val INTENT_EXTRA_SCREEN_TO_OPEN = "INTENT_EXTRA_SCREEN_TO_OPEN"

    fun putScreenToOpen(intent: Intent, screenToOpen: ScreenToOpen): Intent {
        // `also` changes the given Intent in place and returns that same instance.
        return intent.also { it.putExtra(INTENT_EXTRA_SCREEN_TO_OPEN, screenToOpen) }
    }

    fun putScreenToOpen(bundle: Bundle, screenToOpen: ScreenToOpen): Bundle {
        return bundle.also { it.putParcelable(INTENT_EXTRA_SCREEN_TO_OPEN, screenToOpen) }
    }

    fun retrieveScreenToOpen(intent: Intent?): ScreenToOpen? {
        try {
            return intent?.getParcelableExtra(INTENT_EXTRA_SCREEN_TO_OPEN)
        } catch (e: ClassCastException) {
            SundioLog.e(TAG, e, true)
        }
        return null
    }

    fun retrieveScreenToOpen(bundle: Bundle?): ScreenToOpen? {
        try {
            return bundle?.getParcelable(INTENT_EXTRA_SCREEN_TO_OPEN)
        } catch (e: ClassCastException) {
            SundioLog.e(TAG, e, true)
        }
        return null
    }
}
