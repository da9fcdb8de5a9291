/*
 * Handles the summer child rows of Weather, looked up one per weatherId.
 * createOrUpdateWeatherSummer chooses between insert and in-place update by looking up the
 * existing row for the weatherId. deleteWeathersSummerByCity removes all summer rows whose parent
 * Weather row matches a city, publication code and type. Every method uses the DatabaseHelper
 * passed in and neither borrows nor releases one, so the caller owns its lifetime.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBWeatherSummer;
import com.welriria.core.log.SundioLog;

import java.sql.SQLException;

public class DBWeatherSummerHelper {
    /**
     * Removes every summer row linked to weatherId; SQL errors are logged, not thrown.
     */
    private static void deleteWeatherSummer(final DatabaseHelper helper, final Integer weatherId){
        try{
            DeleteBuilder<DBWeatherSummer, String> deleteBuilder = helper.getWeatherSummerDao().deleteBuilder();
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
    public static Integer saveWeatherSummer(final DatabaseHelper helper, final DBWeatherSummer summer){
        Integer weatherSummerId = null;

        try {
            helper.getWeatherSummerDao().create(summer);
            weatherSummerId = summer.getWeatherId();
        }
        catch (Exception e){
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }

        return weatherSummerId;
    }

    public static DBWeatherSummer getWeatherSummer(final DatabaseHelper helper, final Integer weatherId){
        DBWeatherSummer weatherSummer = null;

        try {
            QueryBuilder<DBWeatherSummer, String> queryBuilder = helper.getWeatherSummerDao().queryBuilder();
            queryBuilder.where().eq("weatherId", weatherId);
            weatherSummer = queryBuilder.queryForFirst();
        }
        catch (SQLException e){
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }

        return weatherSummer;
    }

    /**
     * A null argument does nothing. The lookup uses the weatherId already set on newWeatherSummer,
     * so callers must set it first, as saveWeather and updateWeather do.
     */
    public static void createOrUpdateWeatherSummer(final DatabaseHelper helper, final DBWeatherSummer newWeatherSummer){
        if(newWeatherSummer != null){
            DBWeatherSummer dbWeatherSummer = DBWeatherSummerHelper.getWeatherSummer(helper, newWeatherSummer.getWeatherId());

            if(dbWeatherSummer != null){
                DBWeatherSummerHelper.updateWeatherSummer(helper, dbWeatherSummer, newWeatherSummer);
            }
            else {
                DBWeatherSummerHelper.saveWeatherSummer(helper, newWeatherSummer);
            }
        }
    }

    /**
     * The new values are copied onto the object loaded for this weatherId, and that loaded object
     * is what update writes.
     */
    private static void updateWeatherSummer(final DatabaseHelper helper, final DBWeatherSummer dbWeatherSummer, final DBWeatherSummer newWeatherSummer){
        try {
            // copy new summer weather values
            dbWeatherSummer.copy(newWeatherSummer);

            // update Database record for summer weather
            helper.getWeatherSummerDao().update(dbWeatherSummer);
        }
        catch (Exception e){
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }
    }

    /**
     * cityId is written into the SQL text via toString and must not be null, while publicationCode
     * and type are bound to the two placeholders in that order. SQLException propagates to the
     * caller instead of being logged, so deleteCityWeathers catches it there.
     */
    public static void deleteWeathersSummerByCity(DatabaseHelper helper,
                                                  Long cityId,
                                                  String publicationCode,
                                                  String type) throws SQLException {


        String query = "DELETE FROM WeatherSummer " +
                "WHERE EXISTS (" +
                "SELECT * " +
                " FROM Weather " +
                "WHERE Weather.cityId = " + cityId.toString() + " " +
                "AND Weather.publicationCode = ? " +
                "AND Weather.type = ? " +
                "AND Weather.weatherId = WeatherSummer.weatherId)";
        helper.getWeatherWinterDao().executeRaw(query, publicationCode, type);
    }
}
