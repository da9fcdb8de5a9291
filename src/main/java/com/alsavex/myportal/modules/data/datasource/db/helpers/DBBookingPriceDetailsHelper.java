/*
 * Replaces and reads the price-detail rows that belong to one booking number.
 * updateBookingPriceDetails wraps the delete of all rows for the number and the inserts of the new
 * list in one ORMLite transaction, and stamps each detail with the number before inserting it.
 * deleteBookingPriceDetails is also called by the price overview helper, so clearing an overview
 * clears its details too. Every method pairs OpenHelperManager.getHelper with releaseHelper.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingPriceDetail;
import com.welriria.core.log.SundioLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class DBBookingPriceDetailsHelper {

    private DBBookingPriceDetailsHelper() {
        throw new AssertionError();
    }

    public static void updateBookingPriceDetails(final Context context, final Long bookingNumber, final List<DBBookingPriceDetail> details) {

        // A null or empty list returns before the delete, so the stored details stay as they are.
        // Callers that need them gone must delete first, as DBBookingPriceOverviewHelper does.
        if(details == null || details.isEmpty()) {
            return;
        }

        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            TransactionManager.callInTransaction(databaseHelper.getConnectionSource(), new Callable<Void>() {
                public Void call() throws Exception {
                    DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
                    // Runs inside the transaction, but its own catch logs a failed delete without
                    // rolling the transaction back.
                    deleteBookingPriceDetails(context, bookingNumber);
                    for (DBBookingPriceDetail detail : details) {
                        // Each detail is tagged with the given number before insert, so later
                        // deletes and queries on bookingNumber find it whatever value the object
                        // held before. This changes the caller's objects in place.
                        detail.setBookingNumber(bookingNumber);
                        databaseHelper.getBookingPriceDetailsDao().create(detail);
                    }
                    OpenHelperManager.releaseHelper();
                    return null;
                }
            });
        } catch (Exception ex) {
            SundioLog.INSTANCE.e("MyPortal", ex, true);
        }
        OpenHelperManager.releaseHelper();
    }

    public static void deleteBookingPriceDetails(Context context, Long bookingNumber) {
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            DeleteBuilder<DBBookingPriceDetail, String> deleteBuilder = databaseHelper.getBookingPriceDetailsDao().deleteBuilder();
            deleteBuilder.where().eq("bookingNumber", bookingNumber);
            deleteBuilder.delete();
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }
        OpenHelperManager.releaseHelper();
    }

    /**
     * Returns the pre-built empty list if the query throws.
     */
    public static List<DBBookingPriceDetail> getBookingPriceDetails(Context context, Long bookingNumber) {
        List<DBBookingPriceDetail> details = new ArrayList<>();

        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            QueryBuilder<DBBookingPriceDetail, String> queryBuilder = databaseHelper.getBookingPriceDetailsDao().queryBuilder();
            queryBuilder.where().eq("bookingNumber", bookingNumber);
            details = queryBuilder.query();
        } catch (SQLException ex) {
            SundioLog.INSTANCE.e("MyPortal", ex, true);
        }

        OpenHelperManager.releaseHelper();

        return details;
    }
}
