/*
 * Stores and looks up country rows, each identified by the pair of country id and publication
 * code. createOrUpdateCountry looks for an existing row through getCountry; if one is found, the
 * incoming values are copied onto it and it is updated, otherwise the given object is inserted.
 * Each method pairs OpenHelperManager.getHelper with releaseHelper.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBCountry;
import com.welriria.core.log.SundioLog;

import java.sql.SQLException;
import java.util.List;

public class DBCountryHelper {

    private DBCountryHelper() {
        throw new AssertionError();
    }

    /**
     * A null country is ignored. Since getCountry returns null on a query failure as well as on a
     * miss, a failed lookup leads to an insert.
     */
    public static void createOrUpdateCountry(Context context, DBCountry country) {
        if(country == null) {
            return;
        }

        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);

        DBCountry countryExists = getCountry(context, country.getCountryId(), country.getPublicationCode());
        if(countryExists != null) {
            // The stored row keeps its own identity while taking the incoming values, so the
            // update below targets the existing row.
            countryExists.copy(country);
            databaseHelper.getCountryDao().update(countryExists);
        } else {
            databaseHelper.getCountryDao().create(country);
        }

        OpenHelperManager.releaseHelper();
    }

    /**
     * Returns the first row whose country id and publication code both match, or null when none
     * matches or the query throws.
     */
    public static DBCountry getCountry(Context context, Long countryId, String publicationCode) {
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        DBCountry country = null;

        try {
            QueryBuilder<DBCountry, String> queryBuilder = databaseHelper.getCountryDao().queryBuilder();
            queryBuilder.where().eq("countryId", countryId).and().eq("publicationCode", publicationCode);
            List<DBCountry> countries = queryBuilder.query();
            if(countries != null && countries.size() > 0) {
                country = countries.get(0);
            }
        } catch (SQLException ex) {
            SundioLog.INSTANCE.e("MyPortal", ex, true);
        }

        OpenHelperManager.releaseHelper();

        return country;
    }
}
