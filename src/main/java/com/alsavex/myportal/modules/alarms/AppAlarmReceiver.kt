/*
 * Base receiver for app alarm broadcasts. onReceive checks the action prefix, reads the alarm id
 * and loads the stored alarm. It then deletes that alarm, cancelling it and removing its row so a
 * later resetAll cannot set it again, and hands it to processAppAlarm, which subclasses implement.
 */
package com.alsavex.myportal.modules.alarms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.alsavex.myportal.modules.alarms.domain.entities.AppAlarm
import com.welriria.core.log.SundioLog
import java.util.Calendar

abstract class AppAlarmReceiver : BroadcastReceiver() {

  companion object {

    private const val TAG = "AppAlarmReceiver"
  }

  override fun onReceive(context: Context, intent: Intent?) {
    val oldTime = Calendar.getInstance().time

    SundioLog.d(TAG, "onReceive :: intent action [${intent?.action}] at $oldTime", false)

    if (AppAlarmManager.isAppAlarmAction(intent)) {
      val alarmId = AppAlarmManager.retrieveAppAlarmId(intent)
      // -1 is what retrieveAppAlarmId returns when the id extra is absent.
      if (alarmId != null && alarmId != -1) {
        val alarmManager = AppAlarmManager(context)
        alarmManager.getById(alarmId)?.let { appAlarm ->
          alarmManager.delete(appAlarm)
          processAppAlarm(context.applicationContext, appAlarm)
        }
      }
    }
  }

  abstract fun processAppAlarm(appContext: Context, appAlarm: AppAlarm)
}
