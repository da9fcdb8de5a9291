/*
 * Writes and reads a booking's transfer rows through ORMLite, together with the participants
 * linked to each transfer. updateBookingTransfers deletes the booking's transfer rows, then inside
 * a single transaction creates each transfer with its list index as position and stores its
 * participant ids via DBServiceParticipantHelper under the tag "ServiceTransfer".
 * getBookingTransfers loads the rows in position order and sets each transfer's participants from
 * links stored under that tag. Each method takes the shared DatabaseHelper from OpenHelperManager
 * and releases it before returning.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBooking;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBServiceParticipant;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBServiceTransfer;
import com.welriria.core.log.SundioLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class DBServiceTransferHelper {

    /**
     * Replaces the stored transfers of booking with booking.getTransfers(). Errors are logged and
     * not rethrown, so the caller cannot detect a failed write.
     */
    public static void updateBookingTransfers(final Context context, final DBBooking booking) {
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            // ORMLite commits when call completes and rolls back when it throws, so the old rows
            // survive a failed create.
            TransactionManager.callInTransaction(databaseHelper.getConnectionSource(), new Callable<Void>() {
                public Void call() throws Exception {

                    // A helper reference held by the callable and released before return.
                    final DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
                    // This delete handles its own SQLException, so a failure is logged and the
                    // inserts below still run.
                    deleteBookingTransfersByBooking(context, booking.getBookingNumber());

                    if (booking.getTransfers() != null && !booking.getTransfers().isEmpty()) {
                        int position = 0;
                        for (DBServiceTransfer transfer : booking.getTransfers()) {
                            // Transfers listed as P, Q are stored with positions 0 and 1, and
                            // getBookingTransfers returns them in that order.
                            transfer.setPosition(position);
                            // Participant links are only appended here. The tag below must equal
                            // the one getBookingTransfers uses when reading, or the links are lost
                            // to the read.
                            databaseHelper.getBookingServiceTransfersDao().create(transfer);

                            // Update the service participants...
                            DBServiceParticipantHelper.insertServiceParticipants(context, booking.getBookingNumber(),
                                    transfer.getServiceId(), "ServiceTransfer", transfer.getParticipantIds());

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
        // Releases the reference taken by the getHelper call at the top.
        OpenHelperManager.releaseHelper();
    }

    /**
     * Deletes every transfer row with this bookingNumber; participant link rows stay untouched.
     */
    public static void deleteBookingTransfersByBooking(Context context, Long bookingNumber) {
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            DeleteBuilder<DBServiceTransfer, String> deleteBuilder = databaseHelper.getBookingServiceTransfersDao().deleteBuilder();
            deleteBuilder.where().eq("bookingNumber", bookingNumber);
            deleteBuilder.delete();
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }
        OpenHelperManager.releaseHelper();
    }

    /**
     * Returns the booking's stored transfers in position order with participants set, or the
     * initial empty list when the query fails.
     */
    public static List<DBServiceTransfer> getBookingTransfers(Context context, Long bookingNumber) {
        List<DBServiceTransfer> transferList = new ArrayList<>();

        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            QueryBuilder<DBServiceTransfer, String> queryBuilder = databaseHelper.getBookingServiceTransfersDao().queryBuilder();
            queryBuilder.where().eq("bookingNumber", bookingNumber);
            // Ascending position restores the order written by updateBookingTransfers.
            queryBuilder.orderBy("position", true);
            transferList = queryBuilder.query();

            // Try to read additional information for each transfer...
            for (DBServiceTransfer transfer : transferList) {
                // Each transfer makes one link lookup and one participant lookup, giving 1 + 2n
                // helper calls for n transfers.
                List<DBServiceParticipant> serviceParticipants = DBServiceParticipantHelper.getBookingServiceParticipantsByServiceId(context,
                        bookingNumber, transfer.getServiceId(), "ServiceTransfer");

                // Null link rows are ignored; with no links, an empty id list is still passed to
                // DBParticipantsHelper.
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
