/*
 * Persists and loads a booking's flight rows through ORMLite, together with each flight's
 * participant links. updateBookingFlights runs in one transaction: it clears the booking's flight
 * rows with deleteBookingFlightsByBooking, then creates each flight with a position matching its
 * list index and records its participant ids through DBServiceParticipantHelper with the tag
 * "ServiceFlight". getBookingFlights queries the booking's flights in position order and attaches
 * participants found under the same tag. Every method gets the shared DatabaseHelper from
 * OpenHelperManager and releases it before it returns.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBooking;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBServiceFlight;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBServiceParticipant;
import com.welriria.core.log.SundioLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class DBServiceFlightsHelper {

    /**
     * The AssertionError makes any instantiation fail, reflective ones included; all members are
     * static.
     */
    private DBServiceFlightsHelper() {
        throw new AssertionError();
    }

    /**
     * Rewrites the stored flights of booking from booking.getFlights(). Exceptions are logged and
     * swallowed, so callers see no failure.
     */
    public static void updateBookingFlights(final Context context, final DBBooking booking) {
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            // ORMLite commits after call returns normally and rolls back if it throws, keeping the
            // earlier flight rows on failure.
            TransactionManager.callInTransaction(databaseHelper.getConnectionSource(), new Callable<Void>() {
                public Void call() throws Exception {

                    // A helper reference for use inside the callable, released again just before
                    // return.
                    final DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
                    // Because this delete catches its own SQLException, a failed delete is logged
                    // but the transaction goes on to insert.
                    deleteBookingFlightsByBooking(context, booking.getBookingNumber());

                    if (booking.getFlights() != null && !booking.getFlights().isEmpty()) {
                        int position = 0;
                        for (DBServiceFlight flight : booking.getFlights()) {
                            // Three flights in the booking's list get positions 0, 1 and 2, which
                            // getBookingFlights uses to rebuild that order.
                            flight.setPosition(position);
                            // No participant links are deleted here, only added. The tag below has
                            // to match the one used in getBookingFlights for the links to be
                            // found.
                            databaseHelper.getBookingServiceFlightsDao().create(flight);

                            // Update the service participants...
                            DBServiceParticipantHelper.insertServiceParticipants(context, booking.getBookingNumber(),
                                    flight.getServiceId(), "ServiceFlight", flight.getParticipantIds());

                            position++;
                        }
                    }
                    OpenHelperManager.releaseHelper();

                    return null;
                }
            });
        } catch (Exception e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }
        // Matches the getHelper call that opened this method.
        OpenHelperManager.releaseHelper();
    }

    /**
     * Deletes all flight rows for bookingNumber; the booking's participant link rows are not
     * touched.
     */
    public static void deleteBookingFlightsByBooking(Context context, Long bookingNumber) {
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            DeleteBuilder<DBServiceFlight, String> deleteBuilder = databaseHelper.getBookingServiceFlightsDao().deleteBuilder();
            deleteBuilder.where().eq("bookingNumber", bookingNumber);
            deleteBuilder.delete();
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }
        OpenHelperManager.releaseHelper();
    }

    /**
     * Returns the booking's stored flights, ordered and with participants attached, or the initial
     * empty list if the query throws.
     */
    public static List<DBServiceFlight> getBookingFlights(Context context, Long bookingNumber) {
        List<DBServiceFlight> flightList = new ArrayList<>();

        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            QueryBuilder<DBServiceFlight, String> queryBuilder = databaseHelper.getBookingServiceFlightsDao().queryBuilder();
            queryBuilder.where().eq("bookingNumber", bookingNumber);
            // Ascending position reproduces the list order written by updateBookingFlights.
            queryBuilder.orderBy("position", true);
            flightList = queryBuilder.query();

            // Try to read additional information for each flight...
            for (DBServiceFlight flight : flightList) {
                // Two further helper calls are made per flight, so n flights cost 1 + 2n calls.
                List<DBServiceParticipant> serviceParticipants = DBServiceParticipantHelper.getBookingServiceParticipantsByServiceId(context,
                        bookingNumber, flight.getServiceId(), "ServiceFlight");

                // Null link entries are dropped; a flight without links still gets an empty id
                // list passed on.
                List<Long> participantIds = new ArrayList<>();
                if (serviceParticipants != null) {
                    for (DBServiceParticipant serviceParticipant : serviceParticipants) {
                        if (serviceParticipant != null) {
                            participantIds.add(serviceParticipant.getParticipantId());
                        }
                    }
                }
                flight.setParticipants(DBParticipantsHelper.getBookingParticipants(context, bookingNumber, participantIds));
            }
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }

        OpenHelperManager.releaseHelper();
        return flightList;
    }

}
