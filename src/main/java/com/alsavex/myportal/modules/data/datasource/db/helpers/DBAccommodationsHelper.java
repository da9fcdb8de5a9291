/*
 * Stores accommodations, identified by accommodation id plus publication code, together with their
 * images. insertOrUpdateAccommodation replaces a record in one transaction. It deletes the old
 * accommodation row and its images, inserts the new row, and then hands the image list to
 * DBAccommodationImagesHelper, which makes its own transaction call. Reads fetch all
 * accommodations or the first one matching a key. Every public method pairs
 * OpenHelperManager.getHelper with releaseHelper and logs SQL errors rather than throwing them.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBAccommodation;
import com.welriria.core.log.SundioLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class DBAccommodationsHelper {

    private DBAccommodationsHelper() { throw new AssertionError(); }

    /**
     * The update is done as delete-then-insert rather than as an in-place update; a null
     * accommodation returns without any database work.
     */
    public static void insertOrUpdateAccommodation(final Context context, final DBAccommodation accommodation) {
        if (accommodation == null) {
            return;
        }
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            TransactionManager.callInTransaction(databaseHelper.getConnectionSource(),
                    new Callable<Void>() {
                        public Void call() throws Exception {
                            DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
                            // This removes both the row and its images. If the new accommodation
                            // has a null or empty image list, the image update below returns
                            // early, so the accommodation ends up with no stored images.
                            deleteAccommodation(databaseHelper, accommodation.getAccommodationId(), accommodation.getPublicationCode());
                            databaseHelper.getAccommodationsDao().create(accommodation);
                            // Passes the context rather than the helper, so the images helper
                            // takes its own reference and runs its own callInTransaction call
                            // inside this one.
                            DBAccommodationImagesHelper.updateAccommodationImages(context, accommodation.getAccommodationId(), accommodation.getPublicationCode(), accommodation.getImages());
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
     * Deletes the accommodation rows and then their images for the same key, using the caller's
     * helper. A SQL error in the first delete skips the image delete, and the error is logged
     * rather than thrown.
     */
    private static void deleteAccommodation(final DatabaseHelper databaseHelper, Long accommodationId, String publicationCode) {
        try {
            DeleteBuilder<DBAccommodation, String> deleteBuilder = databaseHelper.getAccommodationsDao().deleteBuilder();
            deleteBuilder.where()
                    .eq("accommodationId", accommodationId)
                    .and().eq("publicationCode", publicationCode);
            deleteBuilder.delete();
            DBAccommodationImagesHelper.deleteAccommodationImages(databaseHelper, accommodationId, publicationCode);
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }
    }

    /**
     * The query has no filter and returns every stored accommodation in the order the database
     * yields them; on error it returns the initial empty list.
     */
    public static List<DBAccommodation> getAllAccommodations(Context context) {
        List<DBAccommodation> accommodations = new ArrayList<>();
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            QueryBuilder<DBAccommodation, String> queryBuilder = databaseHelper.getAccommodationsDao().queryBuilder();
            accommodations = databaseHelper.getAccommodationsDao().query(queryBuilder.prepare());
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }
        OpenHelperManager.releaseHelper();
        return accommodations;
    }

    /**
     * Returns the first row matching both id and publication code, or null when none matches or
     * the query fails.
     */
    public static DBAccommodation getAccommodation(Context context, Long accommodationId, String publicationCode) {
        DBAccommodation accommodation = null;
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            QueryBuilder<DBAccommodation, String> queryBuilder = databaseHelper.getAccommodationsDao().queryBuilder();
            queryBuilder.where()
                    .eq("accommodationId", accommodationId)
                    .and().eq("publicationCode", publicationCode);

            List<DBAccommodation> accommodations = databaseHelper.getAccommodationsDao().query(queryBuilder.prepare());
            if ((accommodations != null) && (accommodations.size() > 0)) {
                accommodation = accommodations.get(0);
            }
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }
        OpenHelperManager.releaseHelper();
        return accommodation;
    }

}
