/*
 * Stores and reads weather forecasts for a city and publication code, each Weather row optionally
 * carrying one winter and one summer child row linked by weatherId. updateWeathers replaces a
 * whole set in one transaction: the child rows are removed through DBWeatherWinterHelper and
 * DBWeatherSummerHelper, then the parent rows, and the new list is inserted parent first, children
 * after. createOrUpdateWeather merges a single forecast, matched by city, publication code,
 * forecast date and type. The reads load the parent rows and then attach each one's children with
 * one lookup per child table. The shared DatabaseHelper is borrowed per public call and released
 * afterwards, and errors are logged, not thrown.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBWeather;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBWeatherSummer;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBWeatherWinter;
import com.welriria.core.log.SundioLog;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class DBWeatherHelper {
    private DBWeatherHelper() {
        throw new AssertionError();
    }

    /**
     * Replaces all forecasts of cityId, publicationCode and weatherType with weatherList. The
     * delete and the inserts share one transaction, so if anything inside call() throws,
     * callInTransaction rolls back and the old rows stay; the exception is then logged here. A
     * null or empty list just clears the set.
     */
    public static void updateWeathers(final Context context, final List<DBWeather> weatherList, final Long cityId, final String publicationCode, final String weatherType){
        DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);

        try {
            TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>(){
                public Void call() throws Exception {
                    // get writable instance of our DatabaseHelper
                    DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);

                    // delete all current weathers for city / publicationcode / weatherType
                    DBWeatherHelper.deleteCityWeathers(helper, cityId, publicationCode, weatherType);

                    if (weatherList != null && !weatherList.isEmpty()) {
                        for (DBWeather weather : weatherList) {
                            // Each row is stamped with the method's key so the next delete for
                            // this city and publication code finds it again. Its type is not set
                            // here, so each row keeps whatever type the object already holds.
                            weather.setCityId(cityId);
                            weather.setPublicationCode(publicationCode);
                            DBWeatherHelper.saveWeather(helper, weather);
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
     * Child rows go first. The winter and summer deletes select their rows through an EXISTS on
     * matching Weather rows, so once the parent rows were gone they would match nothing and the
     * children would be left behind. An SQLException from either child delete skips the rest of
     * this block, including the parent delete, and is only logged.
     */
    private static void deleteCityWeathers(DatabaseHelper helper, final Long cityId, final String publicationCode, final String type){
        try {
            // delete all winter weather items for current cityId/publicationCode combination
            DBWeatherWinterHelper.deleteWeathersWinterByCity(helper, cityId, publicationCode, type);
            // delete all summer weather items for current cityId/publicationCode combination
            DBWeatherSummerHelper.deleteWeathersSummerByCity(helper, cityId, publicationCode, type);

            // delete all current weather items for current cityId/publicationCode combination
            DeleteBuilder<DBWeather, String> deleteBuilder = helper.getWeatherDao().deleteBuilder();
            deleteBuilder.where().eq("cityId", cityId).and().eq("publicationCode", publicationCode).and().eq("type", type);
            deleteBuilder.delete();
        }
        catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }
    }




    /**
     * Inserts the parent row, reads its weatherId, and then stores each present child under that
     * id through the child helpers' create-or-update. Returns the weatherId, or null when the
     * create fails; exceptions are logged, not thrown.
     */
    private static Integer saveWeather(final DatabaseHelper helper, final DBWeather weather) {
        Integer weatherId = null;

        try {
            helper.getWeatherDao().create(weather);

            weatherId = weather.getWeatherId();

            // store WeatherWinter
            if(weatherId != null && weather.getWinterWeather() != null) {
                DBWeatherWinter weatherWinter = weather.getWinterWeather();
                weatherWinter.setWeatherId(weatherId);
                DBWeatherWinterHelper.createOrUpdateWeatherWinter(helper, weatherWinter);
            }
            //store WeatherSummer
            if(weatherId != null && weather.getSummerWeather() != null) {
                DBWeatherSummer weatherSummer = weather.getSummerWeather();
                weatherSummer.setWeatherId(weatherId);
                DBWeatherSummerHelper.createOrUpdateWeatherSummer(helper, weatherSummer);
            }
        }
        catch (Exception e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }

        return weatherId;
    }




    /**
     * Merges one forecast. The existing row is looked up by cityId, publicationCode, forecastDate
     * and type; when one is found its id is reused and its values are replaced, otherwise a new
     * row and its children are inserted. A null weather does nothing and borrows no helper. Unlike
     * updateWeathers, no transaction wraps the parent and child writes.
     */
    public static void createOrUpdateWeather(final Context context, final DBWeather weather, final Long cityId, final String publicationCode){
        if(weather!=null){
            DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);

            DBWeather dbWeather = DBWeatherHelper.getWeatherByCity(context, cityId, publicationCode, weather.getForecastDate(), weather.getType());

            // cityId and publicationCode are set from the arguments, so the row is stored or
            // updated under the same key the lookup uses.
            weather.setCityId(cityId);
            weather.setPublicationCode(publicationCode);

            if(dbWeather != null){
                DBWeatherHelper.updateWeather(helper, dbWeather, weather);
            }
            else {
                DBWeatherHelper.saveWeather(helper, weather);
            }

            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * Writes newDbWeather's values under dbWeather's weatherId. A fresh DBWeather receives the
     * copied values and the stored id, so update targets the existing row and newDbWeather's own
     * weatherId field is not changed. Each present child is then pointed at that id and created or
     * updated; children absent from newDbWeather are left untouched in the database.
     */
    private static void updateWeather(DatabaseHelper helper, final DBWeather dbWeather, final DBWeather newDbWeather){
        try {
            // save weather
            DBWeather dbWeatherTmp = new DBWeather();
            dbWeatherTmp.copy(newDbWeather);
            dbWeatherTmp.setWeatherId(dbWeather.getWeatherId());
            helper.getWeatherDao().update(dbWeatherTmp);

            // store WeatherWinter
            if(newDbWeather.getWinterWeather()!= null) {
                DBWeatherWinter weatherWinter = newDbWeather.getWinterWeather();
                weatherWinter.setWeatherId(dbWeatherTmp.getWeatherId());
                DBWeatherWinterHelper.createOrUpdateWeatherWinter(helper, weatherWinter);
            }
            //store WeatherSummer
            if(newDbWeather.getSummerWeather() != null) {
                DBWeatherSummer weatherSummer = newDbWeather.getSummerWeather();
                weatherSummer.setWeatherId(dbWeatherTmp.getWeatherId());
                DBWeatherSummerHelper.createOrUpdateWeatherSummer(helper, weatherSummer);
            }
        }
        catch (Exception e){
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }
    }

    /**
     * Returns the forecasts of one type for the city and publication code, earliest forecastDate
     * first, each with its winter and summer child attached, or null where it has none. The result
     * is null rather than empty when the query throws.
     */
    public static List<DBWeather> getWeathersByCity(Context context, final Long cityId, final String publicationCode, final String type){
        DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        List<DBWeather> weathers = null;

        try {
            QueryBuilder<DBWeather, String> queryBuilder = helper.getWeatherDao().queryBuilder();
            queryBuilder.where().eq("cityId", cityId).and().eq("publicationCode", publicationCode).and().eq("type", type);
            queryBuilder.orderBy("forecastDate",true);
            weathers = queryBuilder.query();

            // query Weather sub objects
            if(weathers!=null && weathers.size() >0){
                for(int i=0; i<weathers.size(); i++) {
                    DBWeather dbWeather = weathers.get(i);
                    DBWeatherWinter dbWeatherWinter = DBWeatherWinterHelper.getWeatherWinter(helper, (dbWeather).getWeatherId());
                    dbWeather.setWinterWeather(dbWeatherWinter);
                    DBWeatherSummer dbWeatherSummer = DBWeatherSummerHelper.getWeatherSummer(helper, (dbWeather).getWeatherId());
                    dbWeather.setSummerWeather(dbWeatherSummer);

                    weathers.set(i, dbWeather);
                }
            }
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }

        OpenHelperManager.releaseHelper();

        return weathers;
    }


    /**
     * Same as the overload above but across every type, so rows of different types interleave by
     * forecastDate.
     */
    public static List<DBWeather> getWeathersByCity(Context context, final Long cityId, final String publicationCode){
        DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        List<DBWeather> weathers = null;

        try {
            QueryBuilder<DBWeather, String> queryBuilder = helper.getWeatherDao().queryBuilder();
            queryBuilder.where().eq("cityId", cityId).and().eq("publicationCode", publicationCode);
            queryBuilder.orderBy("forecastDate",true);
            weathers = queryBuilder.query();

            // query Weather sub objects
            if(weathers!=null && weathers.size() >0){
                for(int i=0; i<weathers.size(); i++) {
                    DBWeather dbWeather = weathers.get(i);
                    DBWeatherWinter dbWeatherWinter = DBWeatherWinterHelper.getWeatherWinter(helper, (dbWeather).getWeatherId());
                    dbWeather.setWinterWeather(dbWeatherWinter);
                    DBWeatherSummer dbWeatherSummer = DBWeatherSummerHelper.getWeatherSummer(helper, (dbWeather).getWeatherId());
                    dbWeather.setSummerWeather(dbWeatherSummer);

                    weathers.set(i, dbWeather);
                }
            }
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }

        OpenHelperManager.releaseHelper();

        return weathers;
    }


    /**
     * Picks the element at index 0 of the ascending forecastDate list, so for forecast dates d1 <
     * d2 < d3 it returns the d1 row. Returns null when there are no rows or the query failed.
     */
    public static DBWeather getMostRecentWeatherByCity(Context context, final Long cityId, final String publicationCode, final String type){
        DBWeather weather = null;

        List<DBWeather> weathers = DBWeatherHelper.getWeathersByCity(context, cityId, publicationCode, type);

        if(weathers!=null && weathers.size()>0){
            weather = weathers.get(0);
        }

        return weather;
    }


    /**
     * Finds the forecast matching city, publication code, exact forecastDate and type, which
     * createOrUpdateWeather uses to choose between update and insert. queryForFirst yields the
     * first match or null, and the children are attached before returning.
     */
    private static DBWeather getWeatherByCity(Context context, final Long cityId, final String publicationCode, final Date forecastDate, final String type){
        DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        DBWeather dbWeather = null;

        try {
            QueryBuilder<DBWeather, String> queryBuilder = helper.getWeatherDao().queryBuilder();
            queryBuilder.where().eq("cityId", cityId).and().eq("publicationCode", publicationCode).and().eq("forecastDate", forecastDate).and().eq("type", type);
            queryBuilder.orderBy("forecastDate",true);
            dbWeather = queryBuilder.queryForFirst();

            // query Weather sub objects
            if(dbWeather != null){
                DBWeatherWinter dbWeatherWinter = DBWeatherWinterHelper.getWeatherWinter(helper, dbWeather.getWeatherId());
                dbWeather.setWinterWeather(dbWeatherWinter);
                DBWeatherSummer dbWeatherSummer = DBWeatherSummerHelper.getWeatherSummer(helper, dbWeather.getWeatherId());
                dbWeather.setSummerWeather(dbWeatherSummer);
            }
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }

        OpenHelperManager.releaseHelper();

        return dbWeather;
    }
}
