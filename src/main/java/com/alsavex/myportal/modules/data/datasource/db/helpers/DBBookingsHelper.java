/*
 * Syncs the bookings table with lists from outside and keeps each booking's dependent tables in
 * step. updateBookings, in one transaction, first deletes every stored booking whose number is
 * absent from the incoming list, together with its accommodations. It then creates new bookings,
 * copies incoming values onto stored ones and refreshes accommodations for each. updateBooking
 * changes only a booking that already exists and then rewrites its preferences, participants,
 * price, ski materials, services and transport rows through the other helpers. Lookups go by the
 * bookingNumber column, and every method balances OpenHelperManager.getHelper with releaseHelper.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBooking;
import com.welriria.core.log.SundioLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public class DBBookingsHelper {

    private DBBookingsHelper() {
        throw new AssertionError();
    }

    /**
     * Example: stored bookings 1, 2, 3 and incoming 2, 4 end with 1 and 3 deleted, 2 updated and 4
     * created. Deletion runs first, so the map built during the insert step holds only the
     * surviving rows.
     */
    public static void updateBookings(final Context context, final List<DBBooking> arrayBookings) {

        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            TransactionManager.callInTransaction(databaseHelper.getConnectionSource(), new Callable<Void>() {
                public Void call() throws Exception {
                    DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);

                    deleteRemovedBookings(context, arrayBookings);
                    insertOrUpdateBookings(context, databaseHelper, arrayBookings);

                    OpenHelperManager.releaseHelper();
                    return null;
                }
            });
        } catch (Exception ex) {
            SundioLog.INSTANCE.e("MyPortal", ex, true);
        }
        OpenHelperManager.releaseHelper();
    }

    private static void insertOrUpdateBookings(final Context context, DatabaseHelper databaseHelper, List<DBBooking> arrayBookings) {
        if (arrayBookings != null) {
            // The map is read once before the loop, so it reflects the stored rows as they were
            // after deletion, keyed by booking number.
            HashMap<Long, DBBooking> existingEntries = getHashMapBookings(context);
            for (DBBooking booking : arrayBookings) {
                if (!existingEntries.containsKey(booking.getBookingNumber())) {
                    databaseHelper.getBookingsDao().create(booking);
                } else {
                    DBBooking bookingExisting = existingEntries.get(booking.getBookingNumber());
                    // The stored row takes the incoming values through copy and is then passed
                    // to update.
                    bookingExisting.copy(booking);
                    // ORMLite's update matches the row by the object's id field, so updating the
                    // stored instance rather than the incoming one targets the existing row.
                    databaseHelper.getBookingsDao().update(bookingExisting);
                }

                // Runs for both new and existing bookings, so accommodations are rewritten on
                // every pass.
                DBBookingAccommodationsHelper.updateBookingAccommodations(context, booking);
            }
        }
    }

    /**
     * A null incoming list makes size() throw; the catch logs it and no rows are deleted. An
     * exception from deleteBooking also lands in the catch and ends the loop, so stale bookings
     * later in the list stay in place.
     */
    private static void deleteRemovedBookings(final Context context, List<DBBooking> arrayBookings) {
        try {
            HashMap<Long, DBBooking> availableBookings = new HashMap<>();
            for (int i = 0; i < arrayBookings.size(); i++) {
                availableBookings.put(arrayBookings.get(i).getBookingNumber(), arrayBookings.get(i));
            }

            List<DBBooking> existingBooking = getAllBookings(context);

            for (int j = 0; j < existingBooking.size(); j++) {
                if (!availableBookings.containsKey(existingBooking.get(j).getBookingNumber())) {
                    deleteBooking(context, existingBooking.get(j));
                }
            }

        } catch (Exception ex) {
            SundioLog.INSTANCE.e("MyPortal", ex, true);
        }
    }

    public static List<DBBooking> getAllBookings(Context context) {
        List<DBBooking> bookings = new ArrayList<>();

        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            bookings = databaseHelper.getBookingsDao().queryBuilder().query();
        } catch (SQLException ex) {
            SundioLog.INSTANCE.e("MyPortal", ex, true);
        }

        OpenHelperManager.releaseHelper();

        return bookings;
    }

    /**
     * Has no catch of its own, so any exception reaches deleteRemovedBookings. The booking row is
     * deleted first, then its accommodation rows.
     */
    private static void deleteBooking(Context context, DBBooking booking) {
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        databaseHelper.getBookingsDao().delete(booking);

        DBBookingAccommodationsHelper.deleteBookingAccommodationsByBooking(context, booking);

        OpenHelperManager.releaseHelper();
    }

    public static boolean updateBooking(final Context context, final DBBooking booking) {
        // A one-element array lets the anonymous Callable set the result, since locals captured by
        // an inner class must be effectively final.
        final boolean[] bookingUpdated = {false};
        if(booking == null) {
            return false;
        }

        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            TransactionManager.callInTransaction(databaseHelper.getConnectionSource(), new Callable<Void>() {
                public Void call() throws Exception {
                    DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);

                    DBBooking bookingExisting = DBBookingsHelper.getBooking(context, booking.getBookingNumber());
                    // Only an existing booking is updated; an unknown number leaves the database
                    // unchanged and the method returns false.
                    if(bookingExisting != null) {
                        bookingExisting.copy(booking);
                        databaseHelper.getBookingsDao().update(bookingExisting);

                        // update related tables
                        DBBookingsHelper.updateRelatedTables(context, booking);
                        // Set last, so it becomes true only if the update and every related-table
                        // rewrite finished without throwing.
                        bookingUpdated[0] = true;
                    }

                    OpenHelperManager.releaseHelper();
                    return null;
                }
            });
        } catch (Exception ex) {
            SundioLog.INSTANCE.e("MyPortal", ex, true);
        }
        OpenHelperManager.releaseHelper();

        // False for a null booking, an unknown booking number, or any exception caught above.
        return bookingUpdated[0];
    }

    private static void updateRelatedTables(Context context, DBBooking booking) {

        DBBookingPreferencesHelper.updateBookingPreferences(context, booking);
        DBServiceParticipantHelper.deleteBookingServiceParticipantsByBooking(context, booking.getBookingNumber());
        DBParticipantsHelper.updateBookingParticipants(context, booking);
        DBBookingPriceOverviewHelper.updateBookingPrice(context, booking);
        // The flag is computed from the services still stored, because updateBookingServices runs
        // after this call. Example: a booking with no stored services yet passes true, even when
        // the incoming booking brings services.
        DBBookingSkiMaterialHelper.updateBookingSkiMaterials(context, booking,
                DBServicesHelper.getBookingServices(context, booking.getBookingNumber()).isEmpty());
        DBServicesHelper.updateBookingServices(context, booking);
        DBServiceFlightsHelper.updateBookingFlights(context, booking);
        DBServiceBusesHelper.updateBookingBuses(context, booking);
        DBServiceBusTransferHelper.updateBookingTransfers(context, booking);
        DBServiceTransferHelper.updateBookingTransfers(context, booking);
    }

    /**
     * If two stored rows share a booking number, the later one in the list replaces the earlier in
     * the map.
     */
    private static HashMap<Long, DBBooking> getHashMapBookings(Context context) {
        HashMap<Long, DBBooking> arrayBookings = new HashMap<>();
        List<DBBooking> bookings = getAllBookings(context);
        for (int i = 0; i < bookings.size(); i++) {
            arrayBookings.put(bookings.get(i).getBookingNumber(), bookings.get(i));
        }
        return arrayBookings;
    }

    /**
     * Returns null when no row matches or the query fails; with several matches the first one is
     * taken.
     */
    public static DBBooking getBooking(Context context, Long bookingNumber) {
        DBBooking booking = null;

        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            QueryBuilder<DBBooking, String> queryBuilder = databaseHelper.getBookingsDao().queryBuilder();
            queryBuilder.where().eq("bookingNumber", bookingNumber);
            List<DBBooking> bookings = queryBuilder.query();

            if(bookings != null && bookings.size() > 0) {
                booking = bookings.get(0);
            }
        } catch (SQLException ex) {
            SundioLog.INSTANCE.e("MyPortal", ex, true);
        }

        OpenHelperManager.releaseHelper();

        return booking;
    }
}
