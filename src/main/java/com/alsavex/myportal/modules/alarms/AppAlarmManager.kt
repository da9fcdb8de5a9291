/*
 * Keeps the app alarms stored through AppAlarmDataProvider in step with the system AlarmManager.
 * Each public change goes through the data provider, and the scheduled broadcasts are derived from
 * the stored rows: createOrUpdate saves and then calls resetAll, which cancels and re-sets every
 * stored alarm. Each alarm maps to a broadcast PendingIntent whose request code, action suffix and
 * extra all use the alarm id, so cancel matches what set built. Receivers recognise these
 * broadcasts with isAppAlarmAction and retrieveAppAlarmId.
 */
package com.alsavex.myportal.modules.alarms

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.alsavex.myportal.modules.alarms.data.AppAlarmDataProvider
import com.alsavex.myportal.modules.alarms.domain.entities.AppAlarm

class AppAlarmManager(private val context: Context) {

  companion object {

    const val APP_ALARM_ACTION_PREFIX = "APP_ALARM_ACTION-"
    private const val EXTRA_APP_ALARM_ID = "EXTRA_APP_ALARM_ID"

    fun isAppAlarmAction(intent: Intent?): Boolean {
      val intentAction = intent?.action
      // For alarm id 7 the action is "APP_ALARM_ACTION-7", which passes this prefix test.
      return intent != null && intentAction != null && intentAction.startsWith(APP_ALARM_ACTION_PREFIX)
    }

    /**
     * Gives null for a null intent and -1 when the extra is missing, so callers must check both.
     */
    fun retrieveAppAlarmId(intent: Intent?): Int? = intent?.getIntExtra(EXTRA_APP_ALARM_ID, -1)
  }

  private val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

  fun getById(appAlarmId: Int): AppAlarm? {
    val dataProvider = AppAlarmDataProvider(context)
    return dataProvider.getById(appAlarmId)
  }

  fun getByModule(module: String): List<AppAlarm> {
    val dataProvider = AppAlarmDataProvider(context)
    return dataProvider.getByModule(module)
  }

  fun createOrUpdate(appAlarm: AppAlarm) {
    val dataProvider = AppAlarmDataProvider(context)
    saveAppAlarmToDb(dataProvider, appAlarm)

    // Every alarm is rescheduled, not just this one, so the schedule again matches the stored
    // rows.
    resetAll()
  }

  fun deleteAll() {
    val dataProvider = AppAlarmDataProvider(context)
    // Alarms are cancelled before the rows go, because each PendingIntent is rebuilt from a stored
    // alarm.
    dataProvider.getAll().forEach {
      cancelAppAlarm(it)
    }
    dataProvider.deleteAll()
  }

  fun delete(appAlarm: AppAlarm?) {
    val dataProvider = AppAlarmDataProvider(context)

    // The stored copy is looked up by id; an alarm that is not in the store is neither cancelled
    // nor deleted.
    val appAlarmToDelete = appAlarm?.let { dataProvider.getById(it.id) }

    appAlarmToDelete?.let {
      cancelAppAlarm(it)
      removeAppAlarmFromDb(dataProvider, appAlarmToDelete)
    }
  }

  fun resetAll() {
    val dataProvider = AppAlarmDataProvider(context)
    val appAlarms = dataProvider.getAll()

    appAlarms.forEach {
      cancelAppAlarm(it)
    }

    appAlarms.forEach {
      setAppAlarm(it)
    }
  }

  private fun saveAppAlarmToDb(dataProvider: AppAlarmDataProvider, appAlarm: AppAlarm) {
    dataProvider.createOrUpdate(appAlarm)
  }

  private fun removeAppAlarmFromDb(dataProvider: AppAlarmDataProvider, appAlarm: AppAlarm) {
    dataProvider.delete(appAlarm)
  }

  private fun setAppAlarm(appAlarm: AppAlarm) {
    // RTC uses wall-clock time and does not wake the device; the alarm fires at appAlarm.date in
    // milliseconds.
    alarmManager.set(AlarmManager.RTC, appAlarm.date.time, createIntent(appAlarm))
  }

  private fun cancelAppAlarm(appAlarm: AppAlarm) {
    alarmManager.cancel(createIntent(appAlarm))
  }

  private fun createIntent(appAlarm: AppAlarm): PendingIntent {
    val appAlarmId = appAlarm.id
    val intent = Intent(context, appAlarm.receiverClass)
    intent.action = getIntentAction(appAlarm)
    intent.putExtra(EXTRA_APP_ALARM_ID, appAlarm.id)
    // The id as request code plus a per-id action gives one PendingIntent per alarm;
    // FLAG_UPDATE_CURRENT refreshes its extras if it already exists.
    return PendingIntent.getBroadcast(context, appAlarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
  }

  private fun getIntentAction(appAlarm: AppAlarm) = "$APP_ALARM_ACTION_PREFIX${appAlarm.id}"
}
