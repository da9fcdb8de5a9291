/*
 * Keeps the travel guide rows stored for one accommodation, city or region and one publication
 * code in step with a new list, and reads them back. The public methods only pick a Type and pass
 * on to two private workers. The update path opens a transaction, deletes the matching rows
 * through deleteTravelGuidesByType and inserts the new list. The read path builds a where clause
 * on the Type's column plus publicationCode. Each worker borrows the shared DatabaseHelper from
 * OpenHelperManager and releases it when done, and SQL failures are logged rather than thrown.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBTravelGuide;
import com.welriria.core.log.SundioLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class DBTravelGuideHelper {
    /**
     * Static-only holder; the AssertionError stops instantiation even through reflection.
     */
    private DBTravelGuideHelper() {
        throw new AssertionError();
    }



    /**
     * Ties each owner kind to the DBTravelGuide column that holds its id. getColumnName feeds the
     * where clauses of both the query and the delete, so a new kind needs a constant here and a
     * matching case in the switch of updateTravelGuidesByType.
     */
    private enum Type {
        ACCOMMODATION("accommodationId"),
        CITY("cityId"),
        REGION("regionId");


        private final String columnName;

        Type(String columnName) {
            this.columnName = columnName;
        }

        public String getColumnName() {
            return columnName;
        }
    }


    public static void updateTravelGuidesByAccommodation(final Context context,
                                                         Long accommodationId,
                                                         String publicationCode,
                                                         List<DBTravelGuide> dbTravelGuideList) {
        updateTravelGuidesByType(context, Type.ACCOMMODATION, accommodationId, publicationCode, dbTravelGuideList);
    }

    public static void updateTravelGuidesByCity(final Context context,
                                                Long cityId,
                                                String publicationCode,
                                                List<DBTravelGuide> dbTravelGuideList) {
        updateTravelGuidesByType(context, Type.CITY, cityId, publicationCode, dbTravelGuideList);
    }

    public static void updateTravelGuidesByRegion(final Context context,
                                                  Long regionId,
                                                  String publicationCode,
                                                  List<DBTravelGuide> dbTravelGuideList) {
        updateTravelGuidesByType(context, Type.REGION, regionId, publicationCode, dbTravelGuideList);
    }

    public static List<DBTravelGuide> getTravelGuidesByAccommodation(final Context context,
                                                                     Long accommodationId,
                                                                     String publicationCode) {
        return getTravelGuidesByType(context, Type.ACCOMMODATION, accommodationId, publicationCode);
    }

    public static List<DBTravelGuide> getTravelGuidesByCity(final Context context,
                                                            Long cityId,
                                                            String publicationCode) {
        return getTravelGuidesByType(context, Type.CITY, cityId, publicationCode);
    }

    public static List<DBTravelGuide> getTravelGuidesByRegion(final Context context,
                                                              Long regionId,
                                                              String publicationCode) {
        return getTravelGuidesByType(context, Type.REGION, regionId, publicationCode);
    }


    /**
     * Replaces the guides of one owner and publication code. For updateTravelGuidesByCity(ctx,
     * 42L, "P1", [a, b]) the rows with cityId 42 and publicationCode P1 are deleted, then a and b
     * are inserted with cityId 42 and with accommodationId and regionId null. Running the delete
     * and the inserts in callInTransaction means a failed insert rolls back the delete too; the
     * exception is then logged here.
     */
    private static void updateTravelGuidesByType(final Context context,
                                                 final Type type,
                                                 final Long typeId,
                                                 final String publicationCode,
                                                 final List<DBTravelGuide> dbTravelGuideList) {

        DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Object>() {
                public Object call() throws Exception {
                    // get writable instance of our DatabaseHelper
                    DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);

                    // The delete is limited to the same column, typeId and publicationCode, so
                    // rows of other publications or other owners are kept.
                    DBTravelGuideHelper.deleteTravelGuidesByType(context, type, typeId, publicationCode);

                    // A null or empty list leaves the owner with no guides, because the delete has
                    // already run.
                    if(dbTravelGuideList!=null && !dbTravelGuideList.isEmpty()) {
                        for (DBTravelGuide travelGuide : dbTravelGuideList) {
                            travelGuide.setPublicationCode(publicationCode);
                            // All three owner ids are cleared first, so a guide object reused from
                            // another owner ends with exactly one id set, the one chosen by the
                            // switch below.
                            travelGuide.setAccommodationId(null);
                            travelGuide.setCityId(null);
                            travelGuide.setRegionId(null);

                            switch (type) {
                                case ACCOMMODATION:
                                    travelGuide.setAccommodationId(typeId);
                                    break;
                                case CITY:
                                    travelGuide.setCityId(typeId);
                                    break;
                                case REGION:
                                    travelGuide.setRegionId(typeId);
                                    break;
                            }

                            // create new for each travelguide
                            helper.getTravelGuideDao().create(travelGuide);
                        }
                    }

                    // Releases the helper taken at the top of call(); the release after the try
                    // matches the first getHelper of this method.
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
     * Returns the guides whose Type column equals typeId and whose publicationCode matches, sorted
     * by name ascending. The list starts empty, so a failed query gives an empty list rather than
     * null.
     */
    private static List<DBTravelGuide> getTravelGuidesByType(final Context context,
                                                             final Type type,
                                                             final Long typeId,
                                                             String publicationCode) {
        List<DBTravelGuide> travelGuides = new ArrayList<>();
        DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);

        try {
            QueryBuilder<DBTravelGuide, String> queryBuilder = helper.getTravelGuideDao().queryBuilder();
            queryBuilder.setWhere(
                    queryBuilder.where().eq(type.getColumnName(), typeId).
                            and().eq("publicationCode", publicationCode));
            queryBuilder.orderBy("name", true);
            travelGuides = queryBuilder.query();

        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }

        OpenHelperManager.releaseHelper();

        return travelGuides;
    }

    /**
     * Deletes every guide row for this owner column and publication code. A SQL error is logged
     * and not rethrown, so inside updateTravelGuidesByType the inserts still go ahead.
     */
    private static void deleteTravelGuidesByType(final Context context,
                                                 final Type type,
                                                 final Long typeId,
                                                 String publicationCode) {
        DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);

        try {
            DeleteBuilder<DBTravelGuide, String> deleteBuilder = helper.getTravelGuideDao().deleteBuilder();
            deleteBuilder.setWhere(
                    deleteBuilder.where().eq(type.getColumnName(), typeId)
                            .and().eq("publicationCode", publicationCode));
            deleteBuilder.delete();

        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }

        OpenHelperManager.releaseHelper();
    }
}
