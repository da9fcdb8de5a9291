/*
 * Replaces and reads the images of one region for a publication code. updateRegionImages runs in
 * one transaction: it deletes the region's current images, then removes duplicates from the
 * incoming list while keeping first-seen order. It then sets publication code, region id and a
 * zero-based position on each image and saves them one by one. getRegionImages returns the images
 * ordered by that position, so the stored order matches the cleaned list.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBRegionImage;
import com.welriria.core.log.SundioLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Callable;

public class DBRegionImagesHelper {

    /**
     * The class holds only static methods; the constructor throws so it is never instantiated.
     */
    private DBRegionImagesHelper() {
        throw new AssertionError();
    }

    /**
     * Update region images
     *
     * @param context
     * @param regionId
     * @param images
     */
    public static void updateRegionImages(final Context context, final Long regionId, final String publicationCode, final List<DBRegionImage> images) {

        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            // saveRegionImage catches its own errors, so a failed insert is logged and skipped
            // instead of rolling back the delete.
            TransactionManager.callInTransaction(databaseHelper.getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
                    DBRegionImagesHelper.deleteRegionImages(databaseHelper, regionId, publicationCode);
                    if (images != null && !images.isEmpty()) {

                        List<DBRegionImage> imagesClean = new ArrayList<DBRegionImage>();
                        // LinkedHashSet drops duplicates, as judged by DBRegionImage's equals and
                        // hashCode, and keeps first-occurrence order: images [A, B, A, C] become
                        // [A, B, C].
                        imagesClean.addAll(new LinkedHashSet<DBRegionImage>(images));

                        for (int i = 0; i < imagesClean.size(); i++) {
                            DBRegionImage image = imagesClean.get(i);
                            image.setPublicationCode(publicationCode);
                            image.setRegionId(regionId);
                            // Position is the index in the cleaned list, not in the input. In the
                            // example above C gets 2, not 3, so positions run 0..n-1 without gaps.
                            image.setPosition(i);
                            DBRegionImagesHelper.saveRegionImage(databaseHelper, image);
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
     * Removes all images of a region
     *
     * @param databaseHelper
     * @param regionId
     */
    private static void deleteRegionImages(DatabaseHelper databaseHelper, Long regionId, String publicationCode) {

        try {
            DeleteBuilder deleteBuilder = databaseHelper.getRegionImagesDao().deleteBuilder();
            // Both regionId and publicationCode must match, so the same region under another
            // publication code keeps its images.
            deleteBuilder.where().eq("regionId", regionId).and().eq("publicationCode", publicationCode);
            deleteBuilder.delete();
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }

    }

    /**
     * Returns region images
     *
     * @param context
     * @param regionId
     * @return
     */
    public static List<DBRegionImage> getRegionImages(Context context, Long regionId, String publicationCode) {

        List<DBRegionImage> list = new ArrayList<DBRegionImage>();
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            QueryBuilder qb = databaseHelper.getRegionImagesDao().queryBuilder();
            qb.where().eq("regionId", regionId).and().eq("publicationCode", publicationCode);
            // Ascending position reproduces the order that was given to updateRegionImages. On
            // error the empty list created above is returned.
            qb.orderBy("position", true);
            list = qb.query();
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }
        OpenHelperManager.releaseHelper();
        return list;

    }


    /**
     * Creates a image item
     *
     * @param databaseHelper
     * @param image
     */
    private static void saveRegionImage(DatabaseHelper databaseHelper, DBRegionImage image) {

        try {
            // Errors are logged and swallowed, so the caller's loop continues with the next image.
            databaseHelper.getRegionImagesDao().create(image);
        } catch (Exception e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }

    }

}
