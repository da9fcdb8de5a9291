/*
 * Stores and looks up city rows, each identified by the pair of city id and publication code.
 * createOrUpdateCity checks for a row with that pair through getCity; if one exists it copies the
 * new values onto that row and updates it, otherwise it inserts the given object. Both methods
 * pair OpenHelperManager.getHelper with releaseHelper.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBCity;
import com.welriria.core.log.SundioLog;

import java.sql.SQLException;
import java.util.List;

public class DBCityHelper {

    private DBCityHelper() {
        throw new AssertionError();
    }

    public static void createOrUpdateCity(Context context, DBCity city) {
        if(city == null) {
            return;
        }

        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);

        // getCity returns null on a query failure as well as on a miss, so a failed lookup leads
        // to an insert. The DAO calls below have no catch here, so their exceptions reach the
        // caller.
        DBCity cityExists = getCity(context, city.getCityId(), city.getPublicationCode());
        if(cityExists != null) {
            cityExists.copy(city);
            databaseHelper.getCityDao().update(cityExists);
        } else {
            databaseHelper.getCityDao().create(city);
        }
        OpenHelperManager.releaseHelper();
    }

    /**
     * Returns the first row whose city id and publication code both match, or null when none
     * matches or the query throws.
     */
    public static DBCity getCity(Context context, Long cityId, String publicationCode) {
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        DBCity city = null;

        try {
            QueryBuilder<DBCity, String> queryBuilder = databaseHelper.getCityDao().queryBuilder();
            queryBuilder.where().eq("cityId", cityId).and().eq("publicationCode", publicationCode);
            List<DBCity> cities = queryBuilder.query();
            if(cities != null && cities.size() > 0) {
                city = cities.get(0);
            }
        } catch (SQLException ex) {
            SundioLog.INSTANCE.e("MyPortal", ex, true);
        }

        OpenHelperManager.releaseHelper();

        return city;
    }
}
