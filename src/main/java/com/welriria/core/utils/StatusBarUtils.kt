/*
 * Reports the status bar height in pixels through a callback, by one of two routes.
 * statusBarHeightFromInsets registers a window-insets listener on the view, so its callback may
 * run on every insets dispatch and receives the top system-window inset.
 * statusBarHeightFromDisplayFrame waits for one decor-view layout pass and then reports the top of
 * the visible display frame once.
 */
package com.welriria.core.utils

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

object StatusBarUtils {

    fun statusBarHeightFromInsets(mainRootLayout: View, callback: (statusBarHeightPx: Int) -> Unit
    ) {
        ViewCompat.setOnApplyWindowInsetsListener(mainRootLayout) { _: View, insets: WindowInsetsCompat ->
            callback.invoke(insets.systemWindowInsetTop)
            insets.consumeStableInsets()
        }
    }

    fun statusBarHeightFromDisplayFrame(
        window: Window,
        callback: (statusBarHeightPx: Int) -> Unit
    ) {
        window.decorView.viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Unregistering first makes the listener one-shot; left registered, it would
                    // call back on every layout pass.
                    window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val rect: Rect = Rect()
                    window.decorView.getWindowVisibleDisplayFrame(rect)
                    callback.invoke(rect.top)
                }
            })
    }
}
