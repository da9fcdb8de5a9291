/*
 * Stores the total-price overview of a booking together with its price details, and reads the
 * overview back by booking number. updateBookingPrice runs in one transaction: deleteBookingPrice
 * removes the old overview row and, through DBBookingPriceDetailsHelper, the old details; then the
 * booking's total price is inserted and its details are written again. Helper references are taken
 * and released in pairs through OpenHelperManager.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBooking;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingPriceOverview;
import com.welriria.core.log.SundioLog;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class DBBookingPriceOverviewHelper {

    private DBBookingPriceOverviewHelper() {
        throw new AssertionError();
    }

    public static void updateBookingPrice(final Context context, final DBBooking booking) {
        // Without a booking or a total price nothing is touched, so the old overview and detail
        // rows remain in place.
        if(booking == null || booking.getTotalPrice() == null) {
            return;
        }

        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);

        try {
            TransactionManager.callInTransaction(databaseHelper.getConnectionSource(), new Callable<Void>() {
                public Void call() throws Exception {
                    DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
                    // Deleting here also clears the details, which matters because
                    // updateBookingPriceDetails skips empty lists. Example: booking 7 had three
                    // detail rows and now has none; this delete removes the three and the later
                    // call inserts nothing.
                    deleteBookingPrice(context, booking.getBookingNumber());

                    // The overview object is inserted as given, and getBookingPrice finds it again
                    // only through the bookingNumber value it already holds.
                    databaseHelper.getBookingPricesDao().create(booking.getTotalPrice());

                    DBBookingPriceDetailsHelper.updateBookingPriceDetails(context, booking.getBookingNumber(), booking.getPriceDetails());

                    OpenHelperManager.releaseHelper();
                    return null;
                }
            });
        } catch (Exception ex) {
            SundioLog.INSTANCE.e("MyPortal", ex, true);
        }
        OpenHelperManager.releaseHelper();
    }

    private static void deleteBookingPrice(Context context, Long bookingNumber) {
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            DeleteBuilder<DBBookingPriceOverview, String> deleteBuilder = databaseHelper.getBookingPricesDao().deleteBuilder();
            deleteBuilder.where().eq("bookingNumber", bookingNumber);
            deleteBuilder.delete();

            // Detail rows go along with the overview, so any caller of this delete clears both
            // tables for the number.
            DBBookingPriceDetailsHelper.deleteBookingPriceDetails(context, bookingNumber);

        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }
        OpenHelperManager.releaseHelper();
    }

    /**
     * When no row matches or the query fails, returns the freshly built empty
     * DBBookingPriceOverview rather than null, so callers get a non-null object either way.
     */
    public static DBBookingPriceOverview getBookingPrice(Context context, Long bookingNumber) {
        DBBookingPriceOverview price = new DBBookingPriceOverview();

        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            QueryBuilder<DBBookingPriceOverview, String> queryBuilder = databaseHelper.getBookingPricesDao().queryBuilder();
            queryBuilder.where().eq("bookingNumber", bookingNumber);
            List<DBBookingPriceOverview> prices = queryBuilder.query();

            if(prices != null && prices.size() > 0) {
                price = prices.get(0);
            }
        } catch (SQLException ex) {
            SundioLog.INSTANCE.e("MyPortal", ex, true);
        }

        OpenHelperManager.releaseHelper();

        return price;
    }
}
