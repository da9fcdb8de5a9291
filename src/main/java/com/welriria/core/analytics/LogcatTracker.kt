/*
 * Meets the same tracker contract by writing each event and user property to the log under the
 * given tag instead of sending it anywhere. Screen visits are turned into a screen-visited event
 * in the same way as in the Firebase tracker.
 */
package com.welriria.core.analytics

import android.app.Activity
import android.os.Bundle
import com.welriria.core.log.SundioLog

class LogcatTracker(private val tag: String) : AnalyticsTracker {
  override fun trackScreenVisited(activity: Activity, screenId: String, params: Bundle?) {
    logEvent(
      eventType = SundioAnalytics.EventType.SCREEN_VISITED.value,
      params = Bundle().also { bundle ->
        if (params != null) {
          bundle.putAll(params)
        }
        // Put after the caller's params, so the screen id overrides any existing ID entry.
        bundle.putString(SundioAnalytics.EventParam.ID.value, screenId)
      }
    )
  }

  override fun trackEvent(eventType: String, params: Bundle) {
    logEvent(eventType, params)
  }

  override fun setUserProperty(name: String, value: String?) {
    logUserProperty(name, value)
  }

  /**
   * Both logging helpers call SundioLog.i with the fixed tag, so all output from one tracker
   * shares that tag.
   */
  private fun logEvent(eventType: String, params: Bundle) {
    SundioLog.i(tag, "Event: $eventType Params: $params", false)
  }

  private fun logUserProperty(name: String, value: String?) {
    SundioLog.i(tag, "User Property: $name Value: $value", false)
  }
}
