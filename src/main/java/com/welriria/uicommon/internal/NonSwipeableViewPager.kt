/*
 * A ViewPager whose touch handling can be switched off with enableSwipe. While it is off, both the
 * intercept and touch handlers return false without calling into the ViewPager, so dragging does
 * not change pages. Any throwable from the ViewPager's handlers is logged through SundioLog and
 * treated as not handled.
 */
package com.welriria.uicommon.internal

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import com.welriria.core.log.SundioLog

class NonSwipeableViewPager(context: Context, attrs: AttributeSet?) :
    ViewPager(context, attrs) {

    private val TAG = "NonSwipeableViewPager"

    /**
     * Defaults to true, so paging by touch works until enableSwipe(false) is called.
     */
    private var swipeEnabled = true

    fun enableSwipe(isEnable: Boolean) {
        swipeEnabled = isEnable
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            return swipeEnabled && super.onInterceptTouchEvent(ev)
        } catch (throwable: Throwable) {
            SundioLog.e(TAG, throwable, false)
            false
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return try {
            return swipeEnabled && super.onTouchEvent(ev)
        } catch (throwable: Throwable) {
            SundioLog.e(TAG, throwable, false)
            false
        }
    }
}
