/*
 * Applies one visibility value or enabled flag to each of any number of views in a single call.
 */
package com.welriria.core.utils

import android.view.View

object ViewUtils {
    fun setVisibility(visibility: Int, vararg views: View) {
        for (view in views) view.visibility = visibility
    }

    fun setEnabled(enabled: Boolean, vararg views: View) {
        for (view in views) view.isEnabled = enabled
    }
}
