/*
 * Replaces and reads the ordered image list of one city, keyed by city id plus publication code.
 * updateCityImages, inside one ORMLite transaction, deletes all images for the pair, drops
 * duplicates from the new list, stamps each kept image with the pair and its index as position,
 * and inserts it. getCityImages returns the images sorted by that position, so readers see the
 * order of the last list written. The private delete and save steps reuse the caller's
 * DatabaseHelper instead of taking their own.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBCityImage;
import com.welriria.core.log.SundioLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Callable;

public class DBCityImagesHelper {

    private DBCityImagesHelper() {
        throw new AssertionError();
    }

    /**
     * A null or empty list still clears the city's images, because the delete runs first.
     */
    public static void updateCityImages(final Context context, final Long cityId, final String publicationCode, final List<DBCityImage> images) {

        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            TransactionManager.callInTransaction(databaseHelper.getConnectionSource(), new Callable<Void>() {
                public Void call() throws Exception {
                    DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);

                    // delete city images
                    deleteCityImages(databaseHelper, cityId, publicationCode);

                    if(images != null && !images.isEmpty()) {

                        List<DBCityImage> imagesToInsert = new ArrayList<>();
                        // LinkedHashSet removes entries that are equal by equals and hashCode and
                        // keeps the first-seen order. Example: A, B, A, C becomes A, B, C, stored
                        // with positions 0, 1, 2.
                        imagesToInsert.addAll(new LinkedHashSet<>(images));

                        for (int i = 0; i < imagesToInsert.size(); i++) {
                            DBCityImage image = imagesToInsert.get(i);
                            image.setCityId(cityId);
                            image.setPublicationCode(publicationCode);
                            // Positions follow the deduplicated list, so they run from 0 without
                            // gaps.
                            image.setPosition(i);

                            // and insert to database
                            saveCityImage(databaseHelper, image);
                        }
                    }

                    OpenHelperManager.releaseHelper();
                    return null;
                }
            });
        } catch (Exception ex) {
            SundioLog.INSTANCE.e("MyPortal", ex, true);
        }
        OpenHelperManager.releaseHelper();
    }

    /**
     * Catches and logs its own SQLException, so a failed delete does not roll back the
     * transaction, and the inserts then add to any rows left in place.
     */
    private static void deleteCityImages(DatabaseHelper databaseHelper, Long cityId, String publicationCode) {
        try {
            DeleteBuilder<DBCityImage, String> deleteBuilder = databaseHelper.getCityImagesDao().deleteBuilder();
            deleteBuilder.where().eq("cityId", cityId).and().eq("publicationCode", publicationCode);
            deleteBuilder.delete();

        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }
    }

    public static List<DBCityImage> getCityImages(Context context, Long cityId, String publicationCode) {
        List<DBCityImage> images = new ArrayList<>();

        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            QueryBuilder<DBCityImage, String> queryBuilder = databaseHelper.getCityImagesDao().queryBuilder();
            queryBuilder.where().eq("cityId", cityId).and().eq("publicationCode", publicationCode);
            // Ascending position returns the images in the order updateCityImages wrote them.
            queryBuilder.orderBy("position", true);
            images = queryBuilder.query();

        } catch (SQLException ex) {
            SundioLog.INSTANCE.e("MyPortal", ex, true);
        }

        OpenHelperManager.releaseHelper();

        return images;
    }

    /**
     * Every exception from create is logged here and not rethrown, so one failed insert neither
     * stops the loop nor rolls back the other inserts.
     */
    private static void saveCityImage(final DatabaseHelper databaseHelper, final DBCityImage image) {
        try {
            databaseHelper.getCityImagesDao().create(image);
        }
        catch (Exception ex) {
            SundioLog.INSTANCE.e("MyPortal", ex, true);
        }
    }
}
