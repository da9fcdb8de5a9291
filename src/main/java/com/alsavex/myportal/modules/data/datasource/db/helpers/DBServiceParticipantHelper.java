/*
 * Writes and reads rows that link a participant id to one service of a booking, keyed by booking
 * number, service id and a service-type string. The service helpers call insertServiceParticipants
 * right after creating each service row, and it adds one row per non-null id in a transaction.
 * getBookingServiceParticipantsByServiceId returns the rows matching all three keys, and the
 * service helpers turn these back into participant ids. deleteBookingServiceParticipantsByBooking
 * clears every row of a booking, whatever its service or type. Each method borrows the shared
 * DatabaseHelper and releases it before returning.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBServiceParticipant;
import com.welriria.core.log.SundioLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

// WARNING: This entity is created when inserting booking information to database, it can not be updated directly, so no
// update methods are present. If is necessary to "update" this entity, delete first and then update it.
public class DBServiceParticipantHelper {

    /**
     * Throwing makes the class impossible to instantiate, even through reflection; it is used only
     * through static methods.
     */
    private DBServiceParticipantHelper() {
        throw new AssertionError();
    }

    /**
     * Creates link rows for one service. Existing rows are neither checked nor removed first, so
     * the caller decides whether to clear them beforehand.
     */
    public static void insertServiceParticipants(final Context context, final Long bookingNumber, final Long serviceId,
                                                 final String serviceType, final List<Long> participantIds) {
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            // If one create throws, ORMLite rolls back the rows made so far in this call; the
            // exception is then logged below.
            TransactionManager.callInTransaction(databaseHelper.getConnectionSource(), new Callable<Void>() {
                public Void call() throws Exception {

                    final DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
                    // A null id list creates no rows and is not an error.
                    if (participantIds != null) {

                        for (Long participantId : participantIds) {

                            // Null ids are skipped, so the list [4, null, 9] produces two rows.
                            if (participantId != null) {
                                DBServiceParticipant participant = new DBServiceParticipant();
                                participant.setBookingNumber(bookingNumber);
                                participant.setServiceId(serviceId);
                                participant.setServiceType(serviceType);
                                participant.setParticipantId(participantId);
                                databaseHelper.getBookingServiceParticipantsDao().create(participant);
                            }

                        }

                    }
                    OpenHelperManager.releaseHelper();

                    return null;
                }
            });
        } catch (Exception e) {
            // The exception stops here, so a service helper calling this inside its own
            // transaction carries on with its next service.
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }
        // Pairs with the getHelper call at the top of this method.
        OpenHelperManager.releaseHelper();
    }

    /**
     * Removes the booking's link rows for every service id and type at once; this is the only
     * removal these helpers offer.
     */
    public static void deleteBookingServiceParticipantsByBooking(Context context, Long bookingNumber) {
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            DeleteBuilder<DBServiceParticipant, String> deleteBuilder = databaseHelper.getBookingServiceParticipantsDao().deleteBuilder();
            deleteBuilder.where().eq("bookingNumber", bookingNumber);
            deleteBuilder.delete();
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }
        OpenHelperManager.releaseHelper();
    }

    /**
     * All three keys must match. For service 7 of booking 100, rows tagged "ServiceBus" are not
     * returned when the type is "ServiceFlight".
     */
    public static List<DBServiceParticipant> getBookingServiceParticipantsByServiceId(Context context, Long bookingNumber, Long serviceId, String serviceType) {
        List<DBServiceParticipant> serviceParticipantList = new ArrayList<>();

        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            QueryBuilder<DBServiceParticipant, String> queryBuilder = databaseHelper.getBookingServiceParticipantsDao().queryBuilder();
            queryBuilder.where().eq("bookingNumber", bookingNumber).and().eq("serviceId", serviceId)
                    .and().eq("serviceType", serviceType);
            // On SQLException, the empty list made at the start is returned instead of null.
            serviceParticipantList = queryBuilder.query();
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }

        OpenHelperManager.releaseHelper();
        return serviceParticipantList;
    }

}
