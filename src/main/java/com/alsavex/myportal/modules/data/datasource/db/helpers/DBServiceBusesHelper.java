/*
 * Stores and reads a booking's bus-service rows through ORMLite, along with the participants
 * linked to each bus. updateBookingBuses deletes all rows for the booking number, then inside one
 * transaction creates each bus with its list index as position and records its participant ids in
 * DBServiceParticipantHelper under the tag "ServiceBus". getBookingBuses reads the rows back
 * sorted by position and fills in each bus's participants from links stored under that tag. Each
 * method takes the shared DatabaseHelper from OpenHelperManager and releases it before returning.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBooking;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBServiceBus;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBServiceParticipant;
import com.welriria.core.log.SundioLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class DBServiceBusesHelper {

    /**
     * Throwing blocks any instance, including one made by reflection; the class offers only static
     * methods.
     */
    private DBServiceBusesHelper() {
        throw new AssertionError();
    }

    /**
     * Replaces the stored buses of booking with booking.getBuses(). Failures are logged and not
     * rethrown, so the caller cannot tell whether the write happened.
     */
    public static void updateBookingBuses(final Context context, final DBBooking booking) {
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            // If anything inside call throws, ORMLite rolls the transaction back; otherwise it
            // commits when call returns.
            TransactionManager.callInTransaction(databaseHelper.getConnectionSource(), new Callable<Void>() {
                public Void call() throws Exception {

                    // Takes a helper reference for the callable, given back at the releaseHelper
                    // call before return.
                    final DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
                    // The delete logs and swallows its own SQLException, so a failure there does
                    // not roll back the inserts that follow.
                    deleteBookingBusesByBooking(context, booking.getBookingNumber());

                    if (booking.getBuses() != null && !booking.getBuses().isEmpty()) {
                        int position = 0;
                        for (DBServiceBus bus : booking.getBuses()) {
                            // With buses X and Y, X is stored at position 0 and Y at position 1,
                            // which fixes the read order in getBookingBuses.
                            bus.setPosition(position);
                            // The tag below must stay identical to the one in getBookingBuses,
                            // because participant links are matched on it when reading.
                            databaseHelper.getBookingServiceBusesDao().create(bus);

                            // Update the service participants...
                            DBServiceParticipantHelper.insertServiceParticipants(context, booking.getBookingNumber(),
                                    bus.getServiceId(), "ServiceBus", bus.getParticipantIds());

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
        // Balances the getHelper call at the start of the method.
        OpenHelperManager.releaseHelper();
    }

    /**
     * Deletes every bus row with the given bookingNumber; participant links for those buses stay
     * in their own table.
     */
    public static void deleteBookingBusesByBooking(Context context, Long bookingNumber) {
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            DeleteBuilder<DBServiceBus, String> deleteBuilder = databaseHelper.getBookingServiceBusesDao().deleteBuilder();
            deleteBuilder.where().eq("bookingNumber", bookingNumber);
            deleteBuilder.delete();
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }
        OpenHelperManager.releaseHelper();
    }

    /**
     * Returns the stored buses of bookingNumber in position order with participants set. When the
     * query throws, the empty list created first is returned.
     */
    public static List<DBServiceBus> getBookingBuses(Context context, Long bookingNumber) {
        List<DBServiceBus> busList = new ArrayList<>();

        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            QueryBuilder<DBServiceBus, String> queryBuilder = databaseHelper.getBookingServiceBusesDao().queryBuilder();
            queryBuilder.where().eq("bookingNumber", bookingNumber);
            // Ascending position gives back the order updateBookingBuses stored.
            queryBuilder.orderBy("position", true);
            busList = queryBuilder.query();

            // Try to read additional information for each bus...
            for (DBServiceBus bus : busList) {
                // Every bus triggers a link lookup and a participant lookup, so n buses mean 1 +
                // 2n helper calls.
                List<DBServiceParticipant> serviceParticipants = DBServiceParticipantHelper.getBookingServiceParticipantsByServiceId(context,
                        bookingNumber, bus.getServiceId(), "ServiceBus");

                // Link rows that are null are skipped; with no links, an empty id list is still
                // handed to DBParticipantsHelper.
                List<Long> participantIds = new ArrayList<>();
                if (serviceParticipants != null) {
                    for (DBServiceParticipant serviceParticipant : serviceParticipants) {
                        if (serviceParticipant != null) {
                            participantIds.add(serviceParticipant.getParticipantId());
                        }
                    }
                }
                bus.setParticipants(DBParticipantsHelper.getBookingParticipants(context, bookingNumber, participantIds));
            }
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }

        OpenHelperManager.releaseHelper();
        return busList;
    }

}
