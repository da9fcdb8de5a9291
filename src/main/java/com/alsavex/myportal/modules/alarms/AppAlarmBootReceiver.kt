/*
 * Re-arms the app's stored alarms after the device boots or external applications become
 * available, since alarms set through AlarmManager do not survive a reboot. onReceive filters on
 * the action and starts a plain thread that calls AppAlarmManager.resetAll.
 */
package com.alsavex.myportal.modules.alarms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.welriria.core.log.SundioLog
import java.util.Calendar

class AppAlarmBootReceiver : BroadcastReceiver() {

  companion object {
    private const val TAG = "AppAlarmBootReceiver"
  }

  override fun onReceive(context: Context, intent: Intent?) {
    val intentAction = intent?.action
    SundioLog.d(TAG, "onReceive :: intent action [$intentAction] at ${Calendar.getInstance().time}", false)

    // A null intent or a null action does no work.
    intentAction?.let {
      if (it == Intent.ACTION_BOOT_COMPLETED ||
        it == Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE) {
        // Re-schedule all stored alarms off the main thread
        AppBootThread(context).start()
      }
    }
  }

  private class AppBootThread(private val context: Context) : Thread() {
    override fun run() {
      AppAlarmManager(context).resetAll()
    }
  }
}
