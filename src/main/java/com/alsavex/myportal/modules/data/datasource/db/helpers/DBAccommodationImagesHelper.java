/*
 * Stores and reads the images of one accommodation, keyed by accommodation id plus publication
 * code. An update replaces the whole set inside one ORMLite transaction. The old rows for that key
 * are deleted, and the new list is de-duplicated, numbered by position and inserted one by one.
 * Reads return the images sorted by that position. Each public entry point takes a
 * reference-counted DatabaseHelper from OpenHelperManager and hands it back with releaseHelper,
 * while deleteAccommodationImages works on a helper its caller already holds. Errors are logged
 * and not rethrown.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBAccommodationImage;
import com.welriria.core.log.SundioLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Callable;

public class DBAccommodationImagesHelper {

    private DBAccommodationImagesHelper() { throw new AssertionError(); }

    /**
     * A null or empty list returns before any database work, so the images already stored for this
     * key are kept rather than cleared.
     */
    public static void updateAccommodationImages(final Context context, final Long accommodationId, final String publicationCode, final List<DBAccommodationImage> images) {
        if (images == null || (images != null && images.isEmpty())) {
            // Don't do anything
            return;
        }
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            TransactionManager.callInTransaction(databaseHelper.getConnectionSource(),
                    new Callable<Void>() {
                        public Void call() throws Exception {
                            // The callable takes its own helper reference and releases it before
                            // returning, which keeps the reference count balanced with the outer
                            // release after the transaction.
                            DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
                            // Deleting first turns the update into a full replacement, so images
                            // missing from the new list disappear from the table.
                            DBAccommodationImagesHelper.deleteAccommodationImages(databaseHelper, accommodationId, publicationCode);
                            List<DBAccommodationImage> newImages = new ArrayList<>();
                            // LinkedHashSet drops duplicates, as judged by the entity's equals and
                            // hashCode, and keeps first-seen order; for example [A, B, A] becomes
                            // [A, B].
                            newImages.addAll(new LinkedHashSet<>(images));
                            // Positions are renumbered from 0 in list order whatever the images
                            // carried, so [A, B] is stored as A=0 and B=1, and the position sort
                            // in getAccommodationImages returns them in that order.
                            for (int iCont = 0; iCont < newImages.size(); iCont++) {
                                DBAccommodationImage currentImage = newImages.get(iCont);
                                currentImage.setPosition(iCont);
                                // Insert errors are logged inside saveAccommodationImage and not
                                // rethrown, so one failing image does not stop the loop or roll
                                // back the transaction.
                                saveAccommodationImage(databaseHelper, currentImage);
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
     * Returns the images for the key in ascending position order; on a SQL error the empty list
     * created at the start is returned.
     */
    public static List<DBAccommodationImage> getAccommodationImages(Context context, Long accommodationId, String publicationCode) {
        List<DBAccommodationImage> images = new ArrayList<>();
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            QueryBuilder<DBAccommodationImage, String> queryBuilder = databaseHelper.getAccomodationImagesDao().queryBuilder();
            queryBuilder.where().
                    eq("accommodationId", accommodationId).
                    and().
                    eq("publicationCode", publicationCode);
            queryBuilder.orderBy("position", true);
            images = databaseHelper.getAccomodationImagesDao().query(queryBuilder.prepare());
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }
        OpenHelperManager.releaseHelper();
        return images;
    }

    /**
     * Deletes every image row that matches both the id and the publication code. The caller owns
     * the helper, so nothing is acquired or released here, which lets it run inside a caller's
     * transaction.
     */
    public static void deleteAccommodationImages(DatabaseHelper databaseHelper, Long accommodationId, String publicationCode) {
        try {
            DeleteBuilder<DBAccommodationImage, String> deleteBuilder = databaseHelper.getAccomodationImagesDao().deleteBuilder();
            deleteBuilder.where().
                    eq("accommodationId", accommodationId).and().
                    eq("publicationCode", publicationCode);
            deleteBuilder.delete();
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }
    }

    /**
     * create inserts a new row; a failure is logged and swallowed, so the caller never sees it.
     */
    private static void saveAccommodationImage(final DatabaseHelper databaseHelper, DBAccommodationImage image) {
        try {
            databaseHelper.getAccomodationImagesDao().create(image);
        } catch (Exception e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }
    }
}
