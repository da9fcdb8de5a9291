/*
 * Keeps the stored preference rows of one booking in line with the booking's in-memory list, and
 * reads them back, matching on the bookingNumber column. An update runs inside one ORMLite
 * transaction: it first deletes every row for the booking number and then inserts the booking's
 * list, so afterwards the table holds the given entries for that number. Each method takes the
 * shared DatabaseHelper through OpenHelperManager and releases it before returning, so the
 * manager's use count stays balanced.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBooking;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingPreference;
import com.welriria.core.log.SundioLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class DBBookingPreferencesHelper {

    private DBBookingPreferencesHelper() {
        throw new AssertionError();
    }

    /**
     * A null or empty preference list still clears the stored rows, because the delete runs before
     * the emptiness check. Example: booking 7 with stored rows P1 and P2 and an empty list ends
     * with no rows for 7.
     */
    public static void updateBookingPreferences(final Context context, final DBBooking booking) {
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            TransactionManager.callInTransaction(databaseHelper.getConnectionSource(), new Callable<Void>() {
                public Void call() throws Exception {
                    DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
                    // The delete helper catches and logs its own SQLException, so a failed delete
                    // does not abort the transaction. An exception from create does leave call(),
                    // and callInTransaction then rolls back the whole body.
                    deleteBookingPreferencesByBooking(context, booking.getBookingNumber());

                    if(booking.getPreferences() != null && !booking.getPreferences().isEmpty()) {
                        for (DBBookingPreference preference : booking.getPreferences()) {
                            databaseHelper.getBookingPreferencesDao().create(preference);
                        }
                    }
                    OpenHelperManager.releaseHelper();
                    return null;
                }
            });
        } catch (Exception ex) {
            // Reached when the transaction body throws; the rollback has already happened, so the
            // caller only gets the logged error.
            SundioLog.INSTANCE.e("MyPortal", ex, true);
        }

        OpenHelperManager.releaseHelper();
    }

    public static void deleteBookingPreferencesByBooking(Context context, Long bookingNumber) {
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            DeleteBuilder<DBBookingPreference, String> deleteBuilder = databaseHelper.getBookingPreferencesDao().deleteBuilder();
            deleteBuilder.where().eq("bookingNumber", bookingNumber);
            deleteBuilder.delete();
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }
        OpenHelperManager.releaseHelper();
    }

    /**
     * Returns the pre-built empty list if the query throws, otherwise the list ORMLite returns for
     * the matching booking number.
     */
    public static List<DBBookingPreference> getBookingPreferences(Context context, Long bookingNumber) {
        List<DBBookingPreference> preferences = new ArrayList<>();

        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            QueryBuilder<DBBookingPreference, String> queryBuilder = databaseHelper.getBookingPreferencesDao().queryBuilder();
            queryBuilder.where().eq("bookingNumber", bookingNumber);
            preferences = queryBuilder.query();
        } catch (SQLException ex) {
            SundioLog.INSTANCE.e("MyPortal", ex, true);
        }

        OpenHelperManager.releaseHelper();

        return preferences;
    }
}
