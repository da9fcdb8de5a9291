/*
 * Saves and looks up a single region keyed by regionId together with publicationCode.
 * createOrUpdateRegion calls getRegion to find an existing row. If one exists, it copies the new
 * values into that row and updates it; otherwise it creates the given region.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBRegion;
import com.welriria.core.log.SundioLog;

import java.sql.SQLException;
import java.util.List;

public class DBRegionHelper {

    private DBRegionHelper() {
        throw new AssertionError();
    }

    public static void createOrUpdateRegion(Context context, DBRegion region) {

        // A null region is a no-op.
        if (region != null) {

            DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
            // getRegion takes and releases its own helper while this method still holds one. The
            // lookup uses the same two keys that identify a region.
            DBRegion savedRegion = getRegion(context,region.getRegionId(), region.getPublicationCode());
            if (savedRegion!=null) {
                // Copying into the loaded savedRegion and updating that object, rather than
                // region, writes through the row already read from the database.
                savedRegion.copy(region);

                databaseHelper.getRegionDao().update(savedRegion);
            } else {
                databaseHelper.getRegionDao().create(region);
            }
            OpenHelperManager.releaseHelper();

        }

    }

    public static DBRegion getRegion(Context context, Long regionId, String publicationCode) {

        DBRegion regionItem = null;
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            QueryBuilder qb = databaseHelper.getRegionDao().queryBuilder();
            qb.where().eq("regionId", regionId).and().eq("publicationCode", publicationCode);
            List<DBRegion> list = qb.query();
            // If several rows share the keys, only the first is returned. No match, or a
            // SQLException, gives null.
            if (list!=null && list.size()>0) {
                regionItem = list.get(0);
            }

        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }
        OpenHelperManager.releaseHelper();
        return regionItem;

    }

}
