/*
 * Stores and reads map hotspots for one city within one publication code using ORMLite.
 * updateHotspotsByCity replaces the city's set inside a single transaction. It first calls
 * deleteHotspotsByCity, then stamps each incoming hotspot with the city and publication code, and
 * inserts only those that pass checkValidHotspotToShow. getHotspotsByCity reads the same city and
 * publication code back, sorted by name. Each method pairs OpenHelperManager.getHelper with
 * releaseHelper, and errors are logged instead of thrown.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBHotspot;
import com.welriria.core.log.SundioLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Hotspot management helper.
 */
public class DBHotspotsHelper {

    /**
     * The class holds only static methods, and the constructor throws so no instance is ever made,
     * even when it is invoked reflectively.
     */
    private DBHotspotsHelper() {
        throw new AssertionError();
    }

    /**
     * Update cityId hotspots (Delete all previous ones and create the new ones)
     *
     * @param context
     * @param hotspots
     * @param cityId
     * @param publicationCode
     */
    public static void updateHotspotsByCity(final Context context, final List<DBHotspot> hotspots, final Long cityId, final String publicationCode) {

        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            // The delete and all inserts run in one transaction. An exception escaping call, such
            // as a failed create, makes ORMLite roll back; the exception is then only logged by
            // the catch below.
            TransactionManager.callInTransaction(databaseHelper.getConnectionSource(), new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    // The callable takes its own helper reference and releases it before
                    // returning, apart from the outer reference that is released after the
                    // transaction.
                    DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
                    DBHotspotsHelper.deleteHotspotsByCity(context, cityId, publicationCode);
                    if (hotspots != null && !hotspots.isEmpty()) {
                        for (DBHotspot hotspot : hotspots) {
                            // Stamping happens before validation, so the cityId and
                            // publicationCode checks in checkValidHotspotToShow really test this
                            // method's arguments. For example, with cityId null every hotspot is
                            // skipped, and the city is left with no rows after the delete.
                            hotspot.setPublicationCode(publicationCode);
                            hotspot.setCityId(cityId);
                            if (checkValidHotspotToShow(hotspot)) {
                                databaseHelper.getHotspotDao().create(hotspot);
                            }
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
     * A hotspot is kept only if latitude, longitude and cityId are non-null and category and
     * publicationCode are non-empty; TextUtils.isEmpty treats null and "" alike.
     */
    private static boolean checkValidHotspotToShow(DBHotspot hotspot) {
        return hotspot.getLatitude() != null && hotspot.getLongitude() != null && hotspot.getCityId() != null && !TextUtils.isEmpty(hotspot.getCategory()) && !TextUtils.isEmpty(hotspot.getPublicationCode());
    }

    /**
     * Removes all hotspots of a publication and cityId
     *
     * @param context
     * @param cityId
     * @param publicationCode
     */
    private static void deleteHotspotsByCity(Context context, Long cityId, String publicationCode) {

        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            // Both publicationCode and cityId must match, so the same city under another
            // publication code is untouched. A SQLException is logged here and not rethrown, so
            // the caller's inserts still run.
            DeleteBuilder deleteBuilder = databaseHelper.getHotspotDao().deleteBuilder();
            deleteBuilder.where().eq("publicationCode", publicationCode).and().eq("cityId", cityId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }
        OpenHelperManager.releaseHelper();

    }


    /**
     * Returns cityId hotspots
     *
     * @param context
     * @param cityId
     * @param publicationCode
     * @return
     */
    public static List<DBHotspot> getHotspotsByCity(Context context, Long cityId, String publicationCode) {

        List<DBHotspot> list = new ArrayList<DBHotspot>();
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            QueryBuilder qb = databaseHelper.getHotspotDao().queryBuilder();
            qb.where().eq("publicationCode", publicationCode).and().eq("cityId", cityId);
            // Results are ascending by name. If the query fails, the empty list created above is
            // returned, so an error looks the same as a city with no hotspots.
            qb.orderBy("name", true);
            list = qb.query();
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }
        OpenHelperManager.releaseHelper();
        return list;

    }


}
