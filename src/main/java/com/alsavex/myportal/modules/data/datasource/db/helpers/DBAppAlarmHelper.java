/*
 * Reads and writes app alarm rows keyed by appAlarmId, optionally filtered by module. Reads return
 * all alarms, the alarms of one module, or the first alarm with a given id. Writes create or
 * update one alarm, or delete one or all of them. Each method pairs OpenHelperManager.getHelper
 * with releaseHelper, and createOrUpdateAppAlarm nests a getAppAlarm call that takes and returns
 * its own reference. SQL errors are logged and swallowed, and the readers then return null. Only
 * alarm rows are touched here; extra rows are handled by DBAppAlarmExtraHelper.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBAppAlarm;
import com.welriria.core.log.SundioLog;

import java.sql.SQLException;
import java.util.List;

public class DBAppAlarmHelper {

    private DBAppAlarmHelper() { throw new AssertionError(); }

    /**
     * Returns every alarm in database order, or null if the query fails, because the variable
     * starts as null.
     */
    public static List<DBAppAlarm> getAllAppAlarm(Context context) {
        List<DBAppAlarm> appAlarms = null;
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            QueryBuilder<DBAppAlarm, String> queryBuilder = databaseHelper.getAppAlarmDao().queryBuilder();
            appAlarms = databaseHelper.getAppAlarmDao().query(queryBuilder.prepare());
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }
        OpenHelperManager.releaseHelper();
        return appAlarms;
    }

    /**
     * Returns the alarms whose module column equals the given value exactly, or null on error.
     */
    public static List<DBAppAlarm> getAppAlarmsByModule(Context context, String module) {
        List<DBAppAlarm> appAlarms = null;
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            QueryBuilder<DBAppAlarm, String> queryBuilder = databaseHelper.getAppAlarmDao().queryBuilder();
            queryBuilder.where().
                    eq("module", module);
            appAlarms = databaseHelper.getAppAlarmDao().query(queryBuilder.prepare());
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }
        OpenHelperManager.releaseHelper();
        return appAlarms;
    }

    /**
     * Returns the first alarm with the id, or null when none matches or the query fails.
     */
    public static DBAppAlarm getAppAlarm(Context context, Integer appAlarmId) {
        DBAppAlarm appAlarm = null;
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            QueryBuilder<DBAppAlarm, String> queryBuilder = databaseHelper.getAppAlarmDao().queryBuilder();
            queryBuilder.where().
                    eq("appAlarmId", appAlarmId);
            List<DBAppAlarm> appAlarms = databaseHelper.getAppAlarmDao().query(queryBuilder.prepare());

            if ((appAlarms != null) && (!appAlarms.isEmpty())){
                appAlarm = appAlarms.get(0);
            }
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }
        OpenHelperManager.releaseHelper();
        return appAlarm;
    }

    /**
     * Inserts or updates one alarm, keyed by appAlarmId; a null alarm is ignored.
     */
    public static void createOrUpdateAppAlarm(Context context, DBAppAlarm appAlarm) {
        if (appAlarm == null) {
            return;
        }
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            // The lookup and the later write are separate statements with no transaction around
            // them.
            DBAppAlarm dbAppAlarm = DBAppAlarmHelper.getAppAlarm(context, appAlarm.getAppAlarmId());
            if (dbAppAlarm == null) {
                // No stored row has this id, so the passed object is inserted as it is.
                databaseHelper.getAppAlarmDao().create(appAlarm);
            } else {
                // copy moves the new values onto the loaded row, and updating that loaded object
                // makes the DAO target the stored record through the loaded row's own id field.
                dbAppAlarm.copy(appAlarm);
                databaseHelper.getAppAlarmDao().update(dbAppAlarm);
            }
        } catch (Exception e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }
        OpenHelperManager.releaseHelper();
    }

    /**
     * Deletes every alarm row with this id; extras with the same appAlarmId are not removed here.
     */
    public static void deleteAppAlarm(Context context, Integer appAlarmId) {
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            DeleteBuilder<DBAppAlarm, String> deleteBuilder = databaseHelper.getAppAlarmDao().deleteBuilder();
            deleteBuilder.where().eq("appAlarmId", appAlarmId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }
        OpenHelperManager.releaseHelper();
    }

    /**
     * With no where clause, this deletes all alarm rows.
     */
    public static void deleteAllAppAlarm(Context context) {
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            DeleteBuilder<DBAppAlarm, String> deleteBuilder = databaseHelper.getAppAlarmDao().deleteBuilder();
            deleteBuilder.delete();
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }
        OpenHelperManager.releaseHelper();
    }
}
