/*
 * Stores and reads a booking's general service rows through ORMLite, with the participants linked
 * to each service. updateBookingServices works in one transaction: it removes the booking's
 * service rows with deleteBookingServicesByBooking, then creates each service with its list index
 * as position and records its participant ids through DBServiceParticipantHelper with the tag
 * "Service". getBookingServices queries the rows by booking number, sorted by position, and
 * attaches participants found under the same tag. Every method gets the shared DatabaseHelper from
 * OpenHelperManager and releases it before returning.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBooking;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBService;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBServiceParticipant;
import com.welriria.core.log.SundioLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class DBServicesHelper {

    /**
     * The throw makes the class non-instantiable, reflection included; every method is static.
     */
    private DBServicesHelper() {
        throw new AssertionError();
    }

    /**
     * Overwrites the stored services of booking from booking.getServices(). Failures are logged
     * and swallowed, with no signal to the caller.
     */
    public static void updateBookingServices(final Context context, final DBBooking booking) {
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            // ORMLite rolls the transaction back if call throws and commits it otherwise, so a
            // failing create leaves the earlier rows.
            TransactionManager.callInTransaction(databaseHelper.getConnectionSource(), new Callable<Void>() {
                public Void call() throws Exception {

                    // A helper reference used inside the callable and released just before return.
                    final DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
                    // This delete catches and logs its own SQLException, so its failure does not
                    // roll back the inserts that follow.
                    deleteBookingServicesByBooking(context, booking.getBookingNumber());

                    if (booking.getServices() != null && !booking.getServices().isEmpty()) {
                        int position = 0;
                        for (DBService service : booking.getServices()) {
                            // For services S1, S2, S3 the positions are 0, 1, 2, and
                            // getBookingServices sorts on them to restore the list order.
                            service.setPosition(position);
                            // Link rows are never removed here. The plain tag below must match the
                            // one in getBookingServices for participants to be found.
                            databaseHelper.getBookingServicesDao().create(service);

                            // Update the service participants...
                            DBServiceParticipantHelper.insertServiceParticipants(context, booking.getBookingNumber(),
                                    service.getServiceId(), "Service", service.getParticipantIds());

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
        // Matches the getHelper call at the beginning of this method.
        OpenHelperManager.releaseHelper();
    }

    /**
     * Deletes all service rows for bookingNumber; participant link rows for the booking remain.
     */
    public static void deleteBookingServicesByBooking(Context context, Long bookingNumber) {
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            DeleteBuilder<DBService, String> deleteBuilder = databaseHelper.getBookingServicesDao().deleteBuilder();
            deleteBuilder.where().eq("bookingNumber", bookingNumber);
            deleteBuilder.delete();
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }
        OpenHelperManager.releaseHelper();
    }

    /**
     * Returns the booking's stored services in position order with participants attached, or the
     * initial empty list when the query throws.
     */
    public static List<DBService> getBookingServices(Context context, Long bookingNumber) {
        List<DBService> serviceList = new ArrayList<>();

        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            QueryBuilder<DBService, String> queryBuilder = databaseHelper.getBookingServicesDao().queryBuilder();
            queryBuilder.where().eq("bookingNumber", bookingNumber);
            // Ascending position gives back the order updateBookingServices wrote.
            queryBuilder.orderBy("position", true);
            serviceList = queryBuilder.query();

            // Try to read additional information for each service...
            for (DBService service : serviceList) {
                // Two more helper calls are made per service, so n services mean 1 + 2n calls.
                List<DBServiceParticipant> serviceParticipants = DBServiceParticipantHelper.getBookingServiceParticipantsByServiceId(context,
                        bookingNumber, service.getServiceId(), "Service");

                // Null link rows are skipped; a service with no links gets an empty id list passed
                // on.
                List<Long> participantIds = new ArrayList<>();
                if (serviceParticipants != null) {
                    for (DBServiceParticipant serviceParticipant : serviceParticipants) {
                        if (serviceParticipant != null) {
                            participantIds.add(serviceParticipant.getParticipantId());
                        }
                    }
                }
                service.setParticipants(DBParticipantsHelper.getBookingParticipants(context, bookingNumber, participantIds));
            }
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }

        OpenHelperManager.releaseHelper();
        return serviceList;
    }

}
