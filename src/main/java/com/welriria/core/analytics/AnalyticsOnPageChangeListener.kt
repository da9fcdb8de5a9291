/*
 * Reports a screen visit each time a ViewPager page is selected, mapping the page index to a name
 * from the given list; the scroll callbacks do nothing.
 */
package com.welriria.core.analytics

import android.app.Activity
import androidx.viewpager.widget.ViewPager

/**
 * Handle page change on ViewPager with a list of screen names
 */
class AnalyticsOnPageChangeListener(
  private val activity: Activity,
  private val screenNames: List<String>,
) : ViewPager.OnPageChangeListener {

  override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    // NOOP
  }

  override fun onPageScrollStateChanged(state: Int) {
    // NOOP
  }

  fun getScreenName(position: Int): String? {
    // An out-of-range index, such as position 3 with two names, yields null, so onPageSelected
    // tracks nothing for that page.
    return if (position in screenNames.indices) screenNames[position] else null
  }

  override fun onPageSelected(position: Int) {
    getScreenName(position)?.let { screenName ->
      SundioAnalytics.trackScreenVisited(activity, screenName)
    }
  }
}
