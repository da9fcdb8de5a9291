/*
 * Manages the extra rows attached to an app alarm, linked by the alarm's appAlarmId.
 * updateAppAlarmExtras replaces the stored extras in one transaction: it deletes all rows for that
 * id, then inserts the alarm's current extras stamped with that id. The other methods read the
 * extras of one alarm, delete them by alarm id, or clear the table. Each method pairs
 * OpenHelperManager.getHelper with releaseHelper and logs SQL errors instead of throwing them.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBAppAlarm;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBAppAlarmExtra;
import com.welriria.core.log.SundioLog;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class DBAppAlarmExtraHelper {

    private DBAppAlarmExtraHelper() { throw new AssertionError(); }

    /**
     * Returns the extras whose appAlarmId matches, in database order. The variable starts as null,
     * so a failed query returns null rather than an empty list.
     */
    public static List<DBAppAlarmExtra> getAppAlarmExtra(Context context, Integer appAlarmId) {
        List<DBAppAlarmExtra> appAlarmExtras = null;
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            QueryBuilder<DBAppAlarmExtra, String> queryBuilder = databaseHelper.getAppAlarmExtraDao().queryBuilder();
            queryBuilder.where().
                    eq("appAlarmId", appAlarmId);
            appAlarmExtras = databaseHelper.getAppAlarmExtraDao().query(queryBuilder.prepare());
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }
        OpenHelperManager.releaseHelper();
        return appAlarmExtras;
    }

    /**
     * A null alarm returns with no change to the table.
     */
    public static void updateAppAlarmExtras(final Context context, final DBAppAlarm appAlarm) {
        if (appAlarm == null) {
            // Don't do anything
            return;
        }
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            TransactionManager.callInTransaction(databaseHelper.getConnectionSource(),
                    new Callable<Void>() {
                        public Void call() throws Exception {
                            DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
                            // This goes through the public delete, which takes and releases its
                            // own helper reference. When the alarm has no extras, the result is
                            // that all stored extras for it are removed.
                            DBAppAlarmExtraHelper.deleteAppAlarmExtraByAppAlarmId(context, appAlarm.getAppAlarmId());
                            if (appAlarm.getExtras() != null && !appAlarm.getExtras().isEmpty()) {
                                for (DBAppAlarmExtra extra : appAlarm.getExtras()) {
                                    // Each extra is given the parent's id before the insert, so an
                                    // extra whose own id field was unset or different still links
                                    // to this alarm.
                                    extra.setAppAlarmId(appAlarm.getAppAlarmId());
                                    databaseHelper.getAppAlarmExtraDao().create(extra);
                                }
                            }
                            OpenHelperManager.releaseHelper();
                            return null;
                        }
                    });
        } catch (Exception e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }
        OpenHelperManager.releaseHelper();
    }

    /**
     * Removes all extras for one alarm id; it takes its own helper reference, so inside
     * updateAppAlarmExtras it nests within the transaction's reference.
     */
    public static void deleteAppAlarmExtraByAppAlarmId(Context context, Integer appAlarmId) {
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            DeleteBuilder<DBAppAlarmExtra, String> deleteBuilder = databaseHelper.getAppAlarmExtraDao().deleteBuilder();
            deleteBuilder.where().eq("appAlarmId", appAlarmId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }
        OpenHelperManager.releaseHelper();
    }

    /**
     * A DeleteBuilder without a where clause deletes every extra row for all alarms.
     */
    public static void deleteAll(Context context) {
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            DeleteBuilder<DBAppAlarmExtra, String> deleteBuilder = databaseHelper.getAppAlarmExtraDao().deleteBuilder();
            deleteBuilder.delete();
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }
        OpenHelperManager.releaseHelper();
    }
}
