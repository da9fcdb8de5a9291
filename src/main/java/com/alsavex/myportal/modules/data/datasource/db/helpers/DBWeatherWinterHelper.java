/*
 * Handles the winter child rows of Weather, looked up one per weatherId.
 * createOrUpdateWeatherWinter chooses between insert and in-place update by looking up the
 * existing row for the weatherId. deleteWeathersWinterByCity removes all winter rows whose parent
 * Weather row matches a city, publication code and type. Every method uses the DatabaseHelper
 * passed in and neither borrows nor releases one, so the caller owns its lifetime.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBWeatherWinter;
import com.welriria.core.log.SundioLog;

import java.sql.SQLException;

public class DBWeatherWinterHelper {
    /**
     * Removes every winter row linked to weatherId; SQL errors are logged, not thrown.
     */
    private static void deleteWeatherWinter(final DatabaseHelper helper, final Integer weatherId){
        try{
            DeleteBuilder<DBWeatherWinter, String> deleteBuilder = helper.getWeatherWinterDao().deleteBuilder();
            deleteBuilder.where().eq("weatherId", weatherId);
            deleteBuilder.delete();
        }
        catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }
    }




    /**
     * Returns the weatherId held by the object after create, which is the parent link rather than
     * a key of its own, or null when create fails.
     */
    private static Integer saveWeatherWinter(final DatabaseHelper helper, final DBWeatherWinter weatherWinter){
        Integer weatherWinterId = null;

        try {
            helper.getWeatherWinterDao().create(weatherWinter);
            weatherWinterId = weatherWinter.getWeatherId();
        }
        catch (Exception e){
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }

        return weatherWinterId;
    }

    /**
     * Loads the first winter row whose weatherId matches, or null when none exists or the query
     * throws.
     */
    public static DBWeatherWinter getWeatherWinter(final DatabaseHelper helper, final Integer weatherId){
        DBWeatherWinter weatherWinter = null;

        try {
            QueryBuilder<DBWeatherWinter, String> queryBuilder = helper.getWeatherWinterDao().queryBuilder();
            queryBuilder.where().eq("weatherId", weatherId);
            weatherWinter = queryBuilder.queryForFirst();
        }
        catch (SQLException e){
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }

        return weatherWinter;
    }

    /**
     * A null argument does nothing. The lookup uses the weatherId already set on newWeatherWinter,
     * so callers must set it first, as saveWeather and updateWeather do.
     */
    public static void createOrUpdateWeatherWinter(final DatabaseHelper helper, final DBWeatherWinter newWeatherWinter){
        if(newWeatherWinter != null){
            DBWeatherWinter dbWeatherWinter = DBWeatherWinterHelper.getWeatherWinter(helper, newWeatherWinter.getWeatherId());

            if(dbWeatherWinter != null){
                DBWeatherWinterHelper.updateWeatherWinter(helper, dbWeatherWinter, newWeatherWinter);
            }
            else {
                DBWeatherWinterHelper.saveWeatherWinter(helper, newWeatherWinter);
            }
        }
    }

    /**
     * The new values are copied onto the object loaded for this weatherId, and that loaded object
     * is what update writes.
     */
    private static void updateWeatherWinter(final DatabaseHelper helper, final DBWeatherWinter dbWeatherWinter, final DBWeatherWinter newWeatherWinter){
        try {
            // copy new winter weather values
            dbWeatherWinter.copy(newWeatherWinter);

            // update Database record for winter weather
            helper.getWeatherWinterDao().update(dbWeatherWinter);
        }
        catch (Exception e){
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }
    }

    /**
     * cityId is written into the SQL text via toString and must not be null, while publicationCode
     * and type are bound to the two placeholders in that order. SQLException propagates to the
     * caller instead of being logged; in deleteCityWeathers it is thrown first, so a failure here
     * also skips the summer and parent deletes.
     */
    public static void deleteWeathersWinterByCity(DatabaseHelper helper,
                                                  Long cityId,
                                                  String publicationCode,
                                                  String type) throws SQLException {


        String query = "DELETE FROM WeatherWinter " +
                       "WHERE EXISTS (" +
                            "SELECT * " +
                            " FROM Weather " +
                            "WHERE Weather.cityId = " + cityId.toString() + " " +
                            "AND Weather.publicationCode = ? " +
                            "AND Weather.type = ? " +
                            "AND Weather.weatherId = WeatherWinter.weatherId)";
        helper.getWeatherWinterDao().executeRaw(query, publicationCode, type);
    }
}
