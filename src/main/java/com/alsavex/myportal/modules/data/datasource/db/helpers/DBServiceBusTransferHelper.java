/*
 * Stores and reads a booking's bus-transfer rows through ORMLite, together with the participant
 * links of each transfer. updateBookingTransfers replaces every stored row for a booking number
 * inside one transaction. It first deletes the rows with deleteBookingTransfersByBooking, then
 * creates each transfer with a position index and passes its participant ids to
 * DBServiceParticipantHelper under the tag "ServiceBusTransfer". getBookingTransfers works the
 * other way: it queries by booking number in position order and attaches participants found under
 * that same tag. Every method borrows the shared DatabaseHelper from OpenHelperManager and
 * releases it before returning.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBooking;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBServiceBusTransfer;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBServiceParticipant;
import com.welriria.core.log.SundioLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class DBServiceBusTransferHelper {

    /**
     * Throwing here stops the class from being instantiated, even through reflection; all its
     * methods are static.
     */
    private DBServiceBusTransferHelper() {
        throw new AssertionError();
    }

    /**
     * Overwrites the stored bus transfers of booking with its current list. Any exception is
     * logged and swallowed, so the caller gets no sign of failure.
     */
    public static void updateBookingTransfers(final Context context, final DBBooking booking) {
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            // ORMLite commits when call returns normally and rolls back when it throws, so a
            // failing create keeps the earlier rows.
            TransactionManager.callInTransaction(databaseHelper.getConnectionSource(), new Callable<Void>() {
                public Void call() throws Exception {

                    // A second helper reference is taken for use inside the callable and handed
                    // back by the releaseHelper call just before return.
                    final DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
                    // The delete catches its own SQLException, so a failed delete is only logged
                    // and does not abort this transaction.
                    deleteBookingTransfersByBooking(context, booking.getBookingNumber());

                    if (booking.getBusTransfers() != null && !booking.getBusTransfers().isEmpty()) {
                        int position = 0;
                        for (DBServiceBusTransfer transfer : booking.getBusTransfers()) {
                            // Positions follow the booking's list order: transfers A, B, C are
                            // stored as 0, 1, 2 and come back in that order from
                            // getBookingTransfers.
                            transfer.setPosition(position);
                            // Participant links are only added here, never removed. The tag passed
                            // below must match the one getBookingTransfers queries with, or the
                            // links are not found when reading.
                            databaseHelper.getBookingServiceBusTransfersDao().create(transfer);

                            // Update the service participants...
                            DBServiceParticipantHelper.insertServiceParticipants(context, booking.getBookingNumber(),
                                    transfer.getServiceId(), "ServiceBusTransfer", transfer.getParticipantIds());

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
        // Pairs with the getHelper call at the top of this method.
        OpenHelperManager.releaseHelper();
    }

    /**
     * Removes every bus-transfer row whose bookingNumber column equals bookingNumber; participant
     * link rows for the booking are left as they are.
     */
    public static void deleteBookingTransfersByBooking(Context context, Long bookingNumber) {
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            DeleteBuilder<DBServiceBusTransfer, String> deleteBuilder = databaseHelper.getBookingServiceBusTransfersDao().deleteBuilder();
            deleteBuilder.where().eq("bookingNumber", bookingNumber);
            deleteBuilder.delete();
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }
        OpenHelperManager.releaseHelper();
    }

    /**
     * Returns the stored bus transfers for bookingNumber with participants attached. If the query
     * fails, it returns the initial empty list.
     */
    public static List<DBServiceBusTransfer> getBookingTransfers(Context context, Long bookingNumber) {
        List<DBServiceBusTransfer> transferList = new ArrayList<>();

        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            QueryBuilder<DBServiceBusTransfer, String> queryBuilder = databaseHelper.getBookingServiceBusTransfersDao().queryBuilder();
            queryBuilder.where().eq("bookingNumber", bookingNumber);
            // Ascending order restores the sequence that updateBookingTransfers wrote into
            // position.
            queryBuilder.orderBy("position", true);
            transferList = queryBuilder.query();

            // Try to read additional information for each transfer...
            for (DBServiceBusTransfer transfer : transferList) {
                // Each transfer needs two more helper calls, so reading n transfers makes 1 + 2n
                // calls in all.
                List<DBServiceParticipant> serviceParticipants = DBServiceParticipantHelper.getBookingServiceParticipantsByServiceId(context,
                        bookingNumber, transfer.getServiceId(), "ServiceBusTransfer");

                // Null link rows are skipped; when no links exist, the empty id list is still
                // passed on.
                List<Long> participantIds = new ArrayList<>();
                if (serviceParticipants != null) {
                    for (DBServiceParticipant serviceParticipant : serviceParticipants) {
                        if (serviceParticipant != null) {
                            participantIds.add(serviceParticipant.getParticipantId());
                        }
                    }
                }
                transfer.setParticipants(DBParticipantsHelper.getBookingParticipants(context, bookingNumber, participantIds));
            }
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }

        OpenHelperManager.releaseHelper();
        return transferList;
    }

}
