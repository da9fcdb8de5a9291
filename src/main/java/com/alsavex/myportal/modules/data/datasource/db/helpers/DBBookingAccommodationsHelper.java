/*
 * Stores the accommodations that belong to a booking, linked by booking number and ordered by a
 * position column. updateBookingAccommodations replaces them in one transaction. It loads the
 * stored rows for the booking and deletes them one at a time, then inserts the booking's current
 * list with positions 0, 1, 2 and so on. getBookingAccommodations reads them back in that position
 * order. Each method pairs OpenHelperManager.getHelper with releaseHelper.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBooking;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingAccommodation;
import com.welriria.core.log.SundioLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class DBBookingAccommodationsHelper {

    private DBBookingAccommodationsHelper() { throw new AssertionError(); }

    /**
     * The booking must not be null; a null booking fails on its first use inside the callable, and
     * the outer catch logs the error. If the booking has no accommodations, the stored ones are
     * still deleted, leaving none.
     */
    public static void updateBookingAccommodations(final Context context, final DBBooking booking) {
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            TransactionManager.callInTransaction(databaseHelper.getConnectionSource(),
                    new Callable<Void>() {
                        public Void call() throws Exception {
                            DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
                            deleteBookingAccommodationsByBooking(context, booking);
                            if (booking.getAccommodations() != null && !booking.getAccommodations().isEmpty()) {
                                for (int iCont = 0; iCont < booking.getAccommodations().size(); iCont++) {
                                    DBBookingAccommodation currentAccommodation = booking.getAccommodations().get(iCont);
                                    // The position is the list index. A list [P, Q, R] is stored
                                    // as P=0, Q=1 and R=2, and the ascending sort in
                                    // getBookingAccommodations returns them in that order.
                                    currentAccommodation.setPosition(iCont);
                                    databaseHelper.getBookingAccomodationsDao().create(currentAccommodation);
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
     * Deletes by first querying the rows for the booking number and then deleting each object,
     * rather than with one filtered DELETE. A failed query yields the empty list, so in that case
     * nothing is deleted.
     */
    public static void deleteBookingAccommodationsByBooking(final Context context, DBBooking booking) {
        List<DBBookingAccommodation> accommodationList = getBookingAccommodations(context, booking.getBookingNumber());
        if (accommodationList != null) {
            for (int iCont = 0; iCont < accommodationList.size(); iCont++) {
                DBBookingAccommodation currentAccommodation = accommodationList.get(iCont);
                deleteBookingAccommodation(context, currentAccommodation);
            }
        }
    }

    /**
     * Returns the booking's accommodations in ascending position order; on error it returns the
     * initial empty list.
     */
    public static List<DBBookingAccommodation> getBookingAccommodations(Context context, Long bookingNumber) {
        List<DBBookingAccommodation> accommodations = new ArrayList<>();
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            QueryBuilder<DBBookingAccommodation, String> queryBuilder = databaseHelper.getBookingAccomodationsDao().queryBuilder();
            queryBuilder.where().
                    eq("bookingNumber", bookingNumber);
            queryBuilder.orderBy("position", true);
            accommodations = databaseHelper.getBookingAccomodationsDao().query(queryBuilder.prepare());
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }
        OpenHelperManager.releaseHelper();
        return accommodations;
    }

    /**
     * The DAO delete matches the row by the entity's id field. Nothing is caught here, so a
     * failing delete propagates to the caller, which inside updateBookingAccommodations is the
     * transaction's callable.
     */
    private static void deleteBookingAccommodation(Context context, DBBookingAccommodation accommodation) {
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        databaseHelper.getBookingAccomodationsDao().delete(accommodation);
        OpenHelperManager.releaseHelper();
    }
}
