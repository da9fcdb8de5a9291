/*
 * Toggles a toolbar between visible and gone and switches the window's status bar between a
 * primary and a translucent color. When a positive status bar height is known, the factory picks a
 * translucent variant, which moves the toolbar down by that height and lets content lay out behind
 * the status bar; otherwise it picks a fixed variant. createFromStatusBarSizeAndStrategy reuses
 * the existing strategy while the height is unchanged, and otherwise removes the old translucent
 * margin before building a new strategy, so the toolbar is shifted only once.
 */
package com.welriria.uicommon.internal

import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.welriria.uicommon.R

internal abstract class HideToolbarStrategy(
    val statusBarHeight: Int
) {

    /**
     * The direction comes from isToolbarVisible, which reads the toolbar itself, so each call
     * flips whatever state the toolbar is in now.
     */
    fun toogleToolbarVisibility() {
        if (isToolbarVisible()) {
            hideToolbar()
        } else {
            showToolbar()
        }
    }

    abstract fun isToolbarVisible(): Boolean

    abstract fun showToolbar()

    abstract fun hideToolbar()

    /**
     * Changes only the status bar color and the toolbar's visibility, and leaves the toolbar's
     * layout untouched.
     */
    private class FixedStatusBar(
        statusBarHeight: Int,
        private val window: Window,
        private val toolbar: Toolbar
    ) : HideToolbarStrategy(statusBarHeight) {

        override fun isToolbarVisible(): Boolean {
            return toolbar.visibility == View.VISIBLE
        }

        override fun showToolbar() {
            window.statusBarColor = ContextCompat.getColor(
                window.context,
                R.color.m_color__status_bar__primary
            )

            toolbar.visibility = View.VISIBLE
        }

        override fun hideToolbar() {
            window.statusBarColor = ContextCompat.getColor(
                window.context,
                R.color.m_color__status_bar__translucent
            )

            toolbar.visibility = View.GONE
        }
    }

    private class TranslucentStatusBar(
        statusBarHeight: Int,
        private val window: Window,
        private val toolbar: Toolbar
    ) : HideToolbarStrategy(statusBarHeight) {

        /**
         * Adds the status bar height to the toolbar's top margin, so a margin of 0 with a height
         * of 63 becomes 63. The cast throws if the toolbar's layout params are not
         * MarginLayoutParams.
         */
        init {
            val params = toolbar.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin += statusBarHeight
            toolbar.layoutParams = params
            toolbar.elevation = 0f

            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        override fun isToolbarVisible(): Boolean {
            return toolbar.visibility == View.VISIBLE
        }

        override fun showToolbar() {
            window.statusBarColor = ContextCompat.getColor(
                window.context,
                R.color.m_color__status_bar__primary
            )

            toolbar.visibility = View.VISIBLE
        }

        override fun hideToolbar() {
            window.statusBarColor = ContextCompat.getColor(
                window.context,
                R.color.m_color__status_bar__translucent
            )

            toolbar.visibility = View.GONE
        }
    }

    internal companion object {
        /**
         * Always returns the fixed variant with height 0, without touching the toolbar's layout.
         */
        fun createDefaultStrategy(
            window: Window,
            toolbar: Toolbar
        ): HideToolbarStrategy {
            return FixedStatusBar(
                statusBarHeight = 0,
                window = window,
                toolbar = toolbar
            )
        }

        fun createFromStatusBarSizeAndStrategy(
            strategy: HideToolbarStrategy?,
            statusBarHeight: Int,
            window: Window,
            toolbar: Toolbar
        ): HideToolbarStrategy? {
            return strategy?.let {
                // Example: an existing translucent strategy of height 63 and a new height of 80
                // first subtract 63 from the margin, then the new translucent strategy adds 80,
                // for a net shift of 80 rather than 143. A null strategy goes straight to
                // createFromStatusBarSize.
                if (statusBarHeight != it.statusBarHeight) {
                    if (it is TranslucentStatusBar) {
                        val params = toolbar.layoutParams as ViewGroup.MarginLayoutParams
                        params.topMargin -= it.statusBarHeight
                        toolbar.layoutParams = params
                    }
                    createFromStatusBarSize(statusBarHeight, window, toolbar)
                } else {
                    it
                }
            } ?: createFromStatusBarSize(statusBarHeight, window, toolbar)
        }

        private fun createFromStatusBarSize(
            statusBarHeight: Int,
            window: Window,
            toolbar: Toolbar
        ): HideToolbarStrategy {
            // A height of 0 or less selects the fixed variant.
            return if (statusBarHeight > 0) {
                TranslucentStatusBar(
                    statusBarHeight = statusBarHeight,
                    window = window,
                    toolbar = toolbar
                )
            } else {
                FixedStatusBar(
                    statusBarHeight = statusBarHeight,
                    window = window,
                    toolbar = toolbar
                )
            }
        }
    }
}
