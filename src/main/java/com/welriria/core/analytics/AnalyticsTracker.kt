package com.welriria.core.analytics

import android.app.Activity
import android.os.Bundle

/**
 * Interface for analytics tracking
 */
interface AnalyticsTracker {
  /**
   * A null value is passed through to the tracker as is.
   */
  fun setUserProperty(name: String, value: String?)
  /**
   * Params are required. Pass an empty Bundle when there are none.
   */
  fun trackEvent(eventType: String, params: Bundle)
  /**
   * @param activity current activity
   * @param screenId name of the screen
   * @param params additional params of the screen
   */
  fun trackScreenVisited(activity: Activity, screenId: String, params: Bundle? = null)
}
