/*
 * Fades an app bar in as a RecyclerView scrolls, and tracks the scroll offset itself by summing
 * each scroll delta. The bar stays transparent until the status bar height arrives through
 * statusBarSize. It also stays transparent whenever every adapter item fits on screen. enableFade
 * hides the bar but keeps the last alpha for when it is turned back on.
 */
package com.welriria.uicommon.animations

import android.view.View
import android.view.animation.AccelerateInterpolator

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.welriria.core.utils.StatusBarUtils

import java.util.concurrent.atomic.AtomicBoolean

class FadeToolbarAnimationByRecyclerView(activity: FragmentActivity?,
                                         mainRootLayout:View,
                                         val pxToVisible:Int,
                                         private val appBarLayout: AppBarLayout,
                                         private val recyclerView: RecyclerView) {

    private val statusBarReady = AtomicBoolean(false)
    private var allItemsVisible:Boolean = false
    private val allItemsVisibleInitialized = AtomicBoolean(false)

    private var enabled = true
    private val accelerateInterpolator = AccelerateInterpolator(2f)
    private var alpha = 0f
    private var scrollY = 0

    init {
        appBarLayout.alpha = 0f
        StatusBarUtils.statusBarHeightFromInsets(mainRootLayout, ::statusBarSize)
        activity?.window?.let { StatusBarUtils.statusBarHeightFromDisplayFrame(it, ::statusBarSize) }

        recyclerView.addOnScrollListener(object:RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx:Int, dy:Int) {
                // This is the running total of dy since the listener was attached, and it is the
                // only scroll position this class uses.
                scrollY+=dy
                onScrollChanged(scrollY)
            }
        })
    }

    private fun onScrollChanged(scrollY:Int):Float{
        // Checked on the first scroll and rechecked while all items were visible, so data loaded later is seen.
        if (allItemsVisibleInitialized.compareAndSet(false,true) || allItemsVisible){
            // Without a LinearLayoutManager the position is -1, so the items count as all visible
            // only when the adapter reports zero items.
            val lastItem = (recyclerView.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: -1
            // Example: 10 items with position 9 as the last visible one gives 10 == 10, so all
            // items are visible and the bar stays hidden.
            allItemsVisible = (recyclerView.adapter?.itemCount ?: -1) == lastItem + 1
        }

        if (statusBarReady.get() && enabled && !allItemsVisible) {
            alpha = calcAlpha(scrollY)
            appBarLayout.alpha = alpha
        }
        else {
            appBarLayout.alpha = 0f
        }

        return appBarLayout.alpha
    }

    fun enableFade(enabled:Boolean){
        this.enabled = enabled
        appBarLayout.alpha = if (enabled)
            alpha
        else
            0f
    }

    private fun calcAlpha(scrollY:Int): Float {

        // The fade distance is pxToVisible minus the bar height, floored at 0. For example, 500 -
        // 150 = 350, so scrollY 175 gives 0.5 and an alpha of 0.5^4 = 0.0625, while scrollY 400
        // caps at 1.
        val pxToHide = (pxToVisible - appBarLayout.height).let {
            if (it <=0) 0 else it
        }

        val perc = scrollY / pxToHide.toFloat()
        return if (perc > 1f)
            1f
        else
            accelerateInterpolator.getInterpolation(perc)
    }

    @Suppress("unused")
    internal fun statusBarSize(statusBarHeight: Int) {
        // Both status bar sources call here, and getAndSet makes only the first add its height to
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
