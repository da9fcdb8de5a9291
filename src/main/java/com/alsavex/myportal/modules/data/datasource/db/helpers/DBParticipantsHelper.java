/*
 * Keeps the participant rows of a booking, keyed by bookingNumber, in the local ORMLite database.
 * updateBookingParticipants deletes the booking's existing rows and then inserts
 * booking.getParticipants() within one transaction. The two getBookingParticipants overloads
 * return rows ordered by position: one covers the whole booking, the other is narrowed to a list
 * of participantId values. Helpers are obtained and released in pairs. SQL errors are logged and
 * answered with an empty list instead of being thrown.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBooking;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBParticipant;
import com.welriria.core.log.SundioLog;
import com.welriria.core.utils.ListUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class DBParticipantsHelper {

    /**
     * The class holds only static methods; the constructor throws so it is never instantiated.
     */
    private DBParticipantsHelper() {
        throw new AssertionError();
    }

    /**
     * Update Booking participants
     *
     * @param context
     * @param booking
     */
    public static void updateBookingParticipants(final Context context, final DBBooking booking) {

        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            // The delete and the inserts share one transaction. A failing create, or a null
            // booking, throws out of call; ORMLite then rolls back, and the catch below only logs
            // it.
            TransactionManager.callInTransaction(databaseHelper.getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
                    // deleteBookingParticipantsByBooking takes and releases its own helper and
                    // swallows its SQLException, so a failed delete does not stop the inserts that
                    // follow.
                    DBParticipantsHelper.deleteBookingParticipantsByBooking(context, booking.getBookingNumber());
                    if (booking.getParticipants() != null && !booking.getParticipants().isEmpty()) {
                        for (DBParticipant participant : booking.getParticipants()) {
                            // Participants are inserted exactly as they arrive; no field, not even
                            // the booking number, is set on them here.
                            databaseHelper.getBookingParticipantsDao().create(participant);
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
     * Delete participants of a booking
     *
     * @param context
     * @param bookingNumber
     */
    public static void deleteBookingParticipantsByBooking(Context context, Long bookingNumber) {

        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            DeleteBuilder deleteBuilder = databaseHelper.getBookingParticipantsDao().deleteBuilder();
            // The filter is only bookingNumber, so every participant row of the booking is removed
            // regardless of position or id.
            deleteBuilder.where().eq("bookingNumber", bookingNumber);
            deleteBuilder.delete();
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }
        OpenHelperManager.releaseHelper();

    }


    /**
     * Returns booking participants
     *
     * @param context
     * @param bookingNumber
     * @return
     */
    public static List<DBParticipant> getBookingParticipants(Context context, Long bookingNumber) {

        List<DBParticipant> list = new ArrayList<DBParticipant>();
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            QueryBuilder qb = databaseHelper.getBookingParticipantsDao().queryBuilder();
            qb.where().eq("bookingNumber", bookingNumber);
            // Results are ascending by position; on a SQLException the empty list created above is
            // returned.
            qb.orderBy("position", true);
            list = qb.query();
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }
        OpenHelperManager.releaseHelper();
        return list;

    }


    /**
     * Returns booking participants
     *
     * @param context
     * @param bookingNumber
     * @param participantIds
     * @return
     */
    public static List<DBParticipant> getBookingParticipants(Context context, Long bookingNumber, List<Long> participantIds)
    {

        List<DBParticipant> list = new ArrayList<>();

        // A null or empty id list returns an empty list without touching the database; it does not
        // mean all participants.
        if (participantIds != null && !participantIds.isEmpty()) {

            // The ids pass through ListUtils.clearNulls before being bound into the IN clause. The
            // reassignment changes only this local parameter, not the caller's list variable.
            participantIds = ListUtils.INSTANCE.clearNulls(participantIds);

            DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
            try {
                QueryBuilder qb = databaseHelper.getBookingParticipantsDao().queryBuilder();
                // Rows must belong to the booking and have a participantId in the list. Ids not
                // stored for this booking are simply absent: ids [3, 9] against stored
                // participants 3 and 5 return only participant 3.
                qb.where().eq("bookingNumber", bookingNumber).and().in("participantId", participantIds);
                qb.orderBy("position", true);
                list = qb.query();
            } catch (SQLException e) {
                SundioLog.INSTANCE.e("MyPortal", e, true);
            }
            OpenHelperManager.releaseHelper();

        }
        return list;

    }


}
