/*
 * Fades an app bar in as a ScrollView scrolls, driven by the scroll positions the host passes to
 * onScrollChanged. The bar stays transparent until two values are known: the status bar height,
 * which either StatusBarUtils source delivers through statusBarSize, and the laid-out height of
 * the reference view. enableFade hides the bar but keeps the last computed alpha for when it is
 * turned back on.
 */
package com.welriria.uicommon.animations

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ScrollView

import androidx.fragment.app.FragmentActivity

import com.google.android.material.appbar.AppBarLayout
import com.welriria.core.utils.StatusBarUtils

import java.util.concurrent.atomic.AtomicBoolean

class FadeToolbarAnimation(activity: FragmentActivity?,
                           mainRootLayout:View,
                           alphaTransitionView: View,
                           private val appBarLayout: AppBarLayout,
                           private val scrollAlphaOffset:Float) {

    private var countDownHeight: Int = 0
    private val statusBarReady = AtomicBoolean(false)
    private var countdownBarReady = false
    private val allReady
        get() = statusBarReady.get() && countdownBarReady

    private var enabled = true
    private val accelerateInterpolator = AccelerateInterpolator(2f)
    private var alpha = 0f

    init {
        appBarLayout.alpha = 0f
        StatusBarUtils.statusBarHeightFromInsets(mainRootLayout, ::statusBarSize)
        activity?.window?.let { StatusBarUtils.statusBarHeightFromDisplayFrame(it, ::statusBarSize) }
        // The listener stays registered, so each layout pass refreshes the height, and zero
        // heights are skipped.
        alphaTransitionView.viewTreeObserver.addOnGlobalLayoutListener {
            if (alphaTransitionView.height > 0) {
                countDownHeight = alphaTransitionView.height
                countdownBarReady = true
            }
        }
    }

    fun onScrollChanged(scrollView: ScrollView, scrollY:Int):Float{
        if (allReady && enabled) {
            alpha = calcAlpha(scrollView, scrollY)
            appBarLayout.alpha = alpha
        }
        else
            appBarLayout.alpha = 0f

        return appBarLayout.alpha
    }

    fun enableFade(enabled:Boolean){
        this.enabled = enabled
        appBarLayout.alpha = if (enabled)
            alpha
        else
            0f
    }

    private fun calcAlpha(scrollView: ScrollView, scrollY:Int): Float {
        val childHeight = scrollView.getChildAt(0)?.height ?: 0
        // This is the distance over which the bar fades in: the reference height minus the bar
        // height, floored at 0.
        val pxToHide = (countDownHeight - appBarLayout.height).let {
            if (it <=0) 0 else it
        }

        return when {
            (childHeight - scrollView.height) > (pxToHide + scrollAlphaOffset) -> {
                // Example: a reference of 600 and a bar of 200 give 400, so scrollY 200 gives 0.5,
                // which AccelerateInterpolator(2f) turns into 0.5^4 = 0.0625.
                val perc = scrollY / pxToHide.toFloat()
                if (perc > 1f)
                    1f
                else
                    accelerateInterpolator.getInterpolation(perc)
            }
            else -> 0f
        }
    }

    @Suppress("unused")
    internal fun statusBarSize(statusBarHeight: Int) {
        // Both status bar sources call here, and getAndSet lets only the first add its height to
        // the top padding.
        if (!statusBarReady.getAndSet(true))
                appBarLayout.setPadding(
                    appBarLayout.paddingLeft,
                    appBarLayout.paddingTop + statusBarHeight,
                    appBarLayout.paddingRight,
                    appBarLayout.paddingBottom
                )
    }
}
