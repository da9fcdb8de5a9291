/*
 * Turns a Weather entity into display text, resource ids and a rotated wind-direction bitmap for
 * one of two winter readings. The weatherType picks the reading: bottom reads the Weather's own
 * fields, and top reads the matching *Top fields of its winter weather. The constructor stores the
 * context, weather and type, then resolves a WeatherStateItem once from the state symbol and the
 * calendar hour. Icon, background, colour and description getters read that item, while the text
 * getters read values at call time, round them and add titles and units from string resources. No
 * setters exist, so other data or another hour needs a new instance.
 */
package com.alsavex.myportal.modules.weather.presentation.decorators;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.alsavex.myportal.R;
import com.alsavex.myportal.modules.weather.domain.entities.Weather;
import com.welriria.core.utils.HtmlUtils;
import com.welriria.core.utils.StringUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Calendar;

public class WeatherWinterInfoDecorator {

    /**
     * Both bounds count as day: hour 19 and hour 7 give day states, while 20 and 6 give night
     * states.
     */
    public static final int WEATHER_HOUR_START_NIGHT = 19;
    public static final int WEATHER_HOUR_END_NIGHT = 7;

    /**
     * Values allowed for weatherType, compared with equals throughout. Anything other than
     * WEATHER_TYPE_BOTTOM is read as the top reading.
     */
    public static final String WEATHER_TYPE_TOP = "weatherTop";
    public static final String WEATHER_TYPE_BOTTOM = "weatherBottom";

    /**
     * SOURCE retention means only lint and the compiler check this constraint; at runtime any
     * String can be passed as the type.
     */
    @StringDef({WEATHER_TYPE_TOP, WEATHER_TYPE_BOTTOM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface WeatherType {
    }

    /**
     * Used to load every title, unit, description and bitmap resource, so it must stay valid for
     * the life of the instance.
     */
    protected Context context;

    private Weather weather;
    /**
     * Resolved once in the constructor and never updated. It is null when weather is null or the
     * symbol matches no case, and every getter that reads it checks for null.
     */
    private WeatherStateItem weatherState;
    private @WeatherType
    String weatherType;

    /**
     * The field order matters: weatherType is assigned before initWeatherState runs, because that
     * method reads the field and not a parameter.
     */
    public WeatherWinterInfoDecorator(Context context, Weather weather, String weatherType, Calendar calendar) {
        this.context = context;
        this.weather = weather;
        this.weatherType = weatherType;
        weatherState = initWeatherState(weather, calendar);
    }

    /**
     * Maps the chosen reading's state symbol to a day or night WeatherStateItem. The calendar only
     * decides which of the two variants is used. Matching is exact and case-sensitive, so a symbol
     * such as "Sun" falls through to null.
     */
    private WeatherStateItem initWeatherState(Weather weather, Calendar calendar) {

        // A null calendar counts as day. Example: HOUR_OF_DAY 13 satisfies 13 <= 19 and 13 >= 7,
        // giving day, while 22 fails the first test and gives night.
        boolean isDay = calendar == null || (calendar.get(Calendar.HOUR_OF_DAY) <= WEATHER_HOUR_START_NIGHT && calendar.get(Calendar.HOUR_OF_DAY) >= WEATHER_HOUR_END_NIGHT);
        if (weather != null) {
            // The bottom reading uses the Weather's own symbol, and any other type uses the top
            // symbol from the winter weather.
            String weatherTypeState = weatherType.equals(WEATHER_TYPE_BOTTOM) ? weather.getWeatherStateSymbol() : weather.getWinterWeather().getWeatherStateSymbolTop();
            switch (weatherTypeState) {

                case "sun":
                    return isDay ? WeatherStateItem.SUN : WeatherStateItem.SUN_NIGHT;

                case "fair":
                    return isDay ? WeatherStateItem.FAIR : WeatherStateItem.FAIR_NIGHT;

                case "fog":
                    return isDay ? WeatherStateItem.FOG : WeatherStateItem.FOG_NIGHT;

                case "rain":
                    return isDay ? WeatherStateItem.RAIN : WeatherStateItem.RAIN_NIGHT;

                case "rainShowers":
                    return isDay ? WeatherStateItem.RAIN_SHOWERS : WeatherStateItem.RAIN_SHOWERS_NIGHT;

                case "sleet":
                    return isDay ? WeatherStateItem.SLEET : WeatherStateItem.SLEET_NIGHT;

                case "sleetShowers":
                    return isDay ? WeatherStateItem.SLEET_SHOWERS : WeatherStateItem.SLEET_SHOWERS_NIGHT;

                case "snow":
                    return isDay ? WeatherStateItem.SNOW : WeatherStateItem.SNOW_NIGHT;

                case "snowShowers":
                    return isDay ? WeatherStateItem.SNOW_SHOWERS : WeatherStateItem.SNOW_SHOWERS_NIGHT;

                case "partlyCloudy":
                    return isDay ? WeatherStateItem.PARTLY_CLOUDY : WeatherStateItem.PARTLY_CLOUDY_NIGHT;

                case "cloudy":
                    return isDay ? WeatherStateItem.CLOUDY : WeatherStateItem.CLOUDY_NIGHT;

                // "unknown" ignores day or night, and its item carries -1 for all three drawables.
                case "unknown":
                    return WeatherStateItem.UNKNOWN;
            }
        }
        // Reached for a null weather or any unlisted symbol; the null-checking getters then fall
        // back to null, "" or white.
        return null;
    }

    /**
     * Returns "" when weather or the chosen temperature is null. Otherwise the value is rounded to
     * a whole number and suffixed with the numeric HTML entity &#176;, which fromHtml turns into
     * its character.
     */
    public String getCurrentTemperature() {
        if (weather != null) {
            // Math.round rounds half up, so -2.5 becomes -2 and -2.6 becomes -3.
            Double temperature = weatherType.equals(WEATHER_TYPE_BOTTOM) ? weather.getTemperature() : weather.getWinterWeather().getTemperatureTop();
            if (temperature != null) {
                return HtmlUtils.INSTANCE.fromHtml(String.format("%s%s",
                        StringUtils.INSTANCE.getString(String.valueOf(Math.round(temperature))),
                        "&#176;")).toString();
            }
        }
        return "";
    }

    /**
     * Works like getCurrentTemperature but reads the minimum for the chosen reading. withTitle
     * puts the min title and a space before the number. A null weather or null minimum gives "".
     */
    public String getTemperatureMin(boolean withTitle) {
        String result;
        if (weather != null) {
            Double temperatureMin = weatherType.equals(WEATHER_TYPE_BOTTOM) ? weather.getTemperatureMin() : weather.getWinterWeather().getTemperatureMinTop();
            if (temperatureMin != null) {
                String title = context.getString(R.string.weather_weather_detail_winter_temperature_min);
                String temperatureText = StringUtils.INSTANCE.getString(String.valueOf(Math.round(temperatureMin)));
                // Both branches pass through fromHtml so the entity is decoded either way. With
                // withTitle false, a minimum of -7.4 yields "-7" followed by the entity's
                // character.
                result = withTitle ? HtmlUtils.INSTANCE.fromHtml(String.format("%s %s%s", title, temperatureText, "&#176;")).toString()
                        : HtmlUtils.INSTANCE.fromHtml(String.format("%s%s", temperatureText, "&#176;")).toString();
            } else {
                result = "";
            }
        } else {
            result = "";
        }
        return result;
    }

    /**
     * Mirror of getTemperatureMin for the maximum, using the max title resource. The null cases
     * and rounding are the same.
     */
    public String getTemperatureMax(boolean withTitle) {
        String result;
        if (weather != null) {
            Double temperatureMax = weatherType.equals(WEATHER_TYPE_BOTTOM) ? weather.getTemperatureMax() : weather.getWinterWeather().getTemperatureMaxTop();
            if (temperatureMax != null) {
                String title = context.getString(R.string.weather_weather_detail_winter_temperature_max);
                String temperatureText = StringUtils.INSTANCE.getString(String.valueOf(Math.round(temperatureMax)));
                result = withTitle ? HtmlUtils.INSTANCE.fromHtml(String.format("%s %s%s", title, temperatureText, "&#176;")).toString()
                        : HtmlUtils.INSTANCE.fromHtml(String.format("%s%s", temperatureText, "&#176;")).toString();
            } else {
                result = "";
            }
        } else {
            result = "";
        }
        return result;
    }


    /**
     * Gives null both when no state was resolved and when the state is UNKNOWN, whose icon is -1.
     */
    @Nullable
    public Integer getWeatherIconResource() {
        return weatherState != null && weatherState.getIconRes() != -1
                ? weatherState.getIconRes()
                : null;
    }

    /**
     * The -1 test checks the main icon id, then returns the forecast id. The two share -1 only in
     * UNKNOWN. This getter reads through getWeatherState(), so an override of that accessor
     * affects it, unlike getWeatherIconResource.
     */
    @Nullable
    public Integer getWeatherIconForecastResource() {
        return getWeatherState() != null && getWeatherState().getIconRes() != -1
                ? getWeatherState().getIconForecastRes()
                : null;
    }

    /**
     * Depends only on the type, not on the weather or state, and returns one of two drawables for
     * every type value.
     */
    @Nullable
    public Integer getForecastImageResource() {
        return getWeatherType().equals(WEATHER_TYPE_BOTTOM) ? R.drawable.ic_weather_forecast_bottom_gray_57 : R.drawable.ic_weather_forecast_top_gray_57;
    }

    /**
     * Null for a missing state and for UNKNOWN, whose background drawable is -1.
     */
    @Nullable
    public Integer getWeatherBackgroundResource() {
        return getWeatherState() != null && getWeatherState().getBackgroundIconRes() != -1
                ? getWeatherState().getBackgroundIconRes()
                : null;
    }

    /**
     * A missing state falls back to the white colour resource. UNKNOWN is not missing, so it
     * returns its own colour, which is the fair colour.
     */
    @ColorRes
    public int getWeatherBackgroundColor() {
        return weatherState != null ? weatherState.getBackgroundColor() : R.color.f_color__white;
    }

    /**
     * getString receives the state's description id; with no state the result is "".
     */
    public String getDescription() {
        return weatherState != null ? context.getString(weatherState.getDescriptionRes()) : "";
    }

    /**
     * Produces title, count and centimetre unit joined by single spaces. Example: a snow height of
     * 45 gives the title, then "45", then the unit text. Both readings come from the winter
     * weather: getSnowHeight for bottom and getSnowHeightTop for top.
     */
    public String getSnowHeight() {
        String result;
        if (getWeather() != null) {
            Integer snowHeight = getWeatherType().equals(WEATHER_TYPE_BOTTOM) ? getWeather().getWinterWeather().getSnowHeight() : getWeather().getWinterWeather().getSnowHeightTop();
            if (snowHeight != null) {
                String title = context.getString(R.string.weather_weather_detail_winter_snow_height_title);
                String centimeters = context.getString(R.string.weather_weather_detail_winter_snow_height_centimeters);
                result = String.format("%s %s %s", title, snowHeight.toString(), centimeters);
            } else {
                result = "";
            }
        } else {
            result = "";
        }
        return result;
    }

    /**
     * The snowfall value is the same for both readings, and isTop only changes the format. A null
     * snowfall is treated as 0, so a non-null weather always yields text.
     */
    public String getSnowfall(boolean isTop) {
        String result;
        if (getWeather() != null) {
            Double snowfall = getWeather().getWinterWeather().getSnowfall();
            if (snowfall == null)
                snowfall = 0d;

            String title = context.getString(R.string.weather_weather_detail_winter_snowfall_title);
            String centimeters = context.getString(R.string.weather_weather_detail_winter_snow_height_centimeters);
            // Example: a snowfall of 12.4 rounds to 12. With isTop true the result is title, then
            // "12", then the unit. With isTop false it is "+ 12" followed by the unit.
            result = isTop ? String.format("%s %s %s", title, String.valueOf(Math.round(snowfall)), centimeters)
                    : String.format("+ %s %s", String.valueOf(Math.round(snowfall)), centimeters);
        } else {
            result = "";
        }
        return result;
    }

    /**
     * Uses the Weather's own wind speed for bottom and the winter weather's top speed otherwise. A
     * null speed becomes 0, so a non-null weather always yields the title, a rounded number and
     * the km/h unit.
     */
    public String getWindSpeed() {
        String result;
        if (getWeather() != null) {
            Double windSpeed = getWeatherType().equals(WEATHER_TYPE_BOTTOM) ? getWeather().getWindSpeed() : getWeather().getWinterWeather().getWindSpeedTop();
            if (windSpeed == null)
                windSpeed = 0d;

            String title = context.getString(R.string.weather_weather_detail_winter_wind_speed_title);
            String kmh = context.getString(R.string.generic_wind_speed_kmh);
            // Example: 17.6 rounds to 18, giving the title, then "18", then the km/h text.
            result = String.format("%s %s %s", title, String.valueOf(Math.round(windSpeed)), kmh);
        } else {
            result = "";
        }
        return result;
    }

    /**
     * The title is always returned. The direction is appended only when it is non-empty. The
     * direction follows the type, as in getWindDirectionBitmap, and getWeather() must be
     * non-null here.
     */
    public String getWindDirectionTitleAndText() {

        String windDirectionTitle = context.getString(R.string.weather_weather_detail_winter_wind_direction_title);

        String windDirection = getWeatherType().equals(WEATHER_TYPE_BOTTOM) ? getWeather().getWindDirection() : getWeather().getWinterWeather().getWindDirectionTop();
        // Without this check, a null or empty direction would add a trailing space or the text
        // "null" after the title.
        if (!TextUtils.isEmpty(windDirection))
            windDirectionTitle += " " + windDirection;

        return windDirectionTitle;
    }

    /**
     * Returns null when the direction is null or empty, and also when decoding or drawing throws.
     * Otherwise it returns a new bitmap the size of the arrow icon with the arrow turned to the
     * direction.
     */
    @Nullable
    public Bitmap getWindDirectionBitmap() {
        Bitmap windDirectionBitmap = null;

        String windDirection = getWeatherType().equals(WEATHER_TYPE_BOTTOM) ? getWeather().getWindDirection() : getWeather().getWinterWeather().getWindDirectionTop();
        if (!TextUtils.isEmpty(windDirection)) {
            try {
                // Loads the white arrow drawable each time the method is called; nothing is cached
                // between calls.
                Bitmap windIcon = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.ic_weather_wind_direction_white_15);

                float rotation = getWindBitmapRotation(windDirection);

                // A blank ARGB_8888 bitmap of the same size receives the rotated drawing, so the
                // decoded icon itself is left unchanged.
                windDirectionBitmap = Bitmap.createBitmap(
                        windIcon.getWidth(), windIcon.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(windDirectionBitmap);
                // The pivot is the icon centre using integer division, so an odd width such as 31
                // pivots at 15. The rotation must be set before drawBitmap, because it only
                // affects later drawing.
                canvas.rotate(rotation, windIcon.getWidth() / 2, windIcon.getHeight() / 2);
                canvas.drawBitmap(windIcon, 0, 0, null);
            } catch (Exception e) {
                windDirectionBitmap = null;
            }
        }

        return windDirectionBitmap;
    }

    /**
     * Converts the eight compass codes to degrees in 45-degree steps; Canvas.rotate turns positive
     * angles clockwise. Codes outside these eight, such as "NNE" or lower-case "ne", keep the
     * initial 0, which is the same as "N".
     */
    private float getWindBitmapRotation(String windDirection) {
        float rotation = 0;
        switch (windDirection) {
            case "N":
                rotation = 0;
                break;
            case "NE":
                rotation = 45;
                break;
            case "E":
                rotation = 90;
                break;
            case "SE":
                rotation = 135;
                break;
            case "S":
                rotation = 180;
                break;
            case "SW":
                rotation = 225;
                break;
            case "W":
                rotation = 270;
                break;
            case "NW":
                rotation = 315;
                break;
        }
        return rotation;
    }

    /**
     * Joins the untitled minimum and maximum, minimum first. Example: -5 and 2 give "-5° / 2°". A
     * missing side leaves an empty string beside the slash, e.g. " / 2°".
     */
    public String getTemperatureMaxMin() {
        return String.format("%s / %s", getTemperatureMin(false), getTemperatureMax(false));
    }

    /**
     * Some methods go through these accessors and others read the fields directly. Overriding an
     * accessor therefore changes only the methods that call it, such as getSnowHeight but not
     * getCurrentTemperature.
     */
    protected Weather getWeather() {
        return weather;
    }

    protected WeatherStateItem getWeatherState() {
        return weatherState;
    }

    protected String getWeatherType() {
        return weatherType;
    }

    /**
     * Each constant holds five resource ids in this order: description text, state icon,
     * background colour, background drawable, forecast icon. The value -1 marks a missing
     * drawable, and the resource getters turn it into null.
     */
    public enum WeatherStateItem {

        FAIR(R.string.weather_weather_detail_winter_description_symbol_fair,
                R.drawable.icon__weather__fair,
                R.color.c_color__weather__state__fair,
                R.drawable.drawable__weather__fair,
                R.drawable.icon__weather__fair__forecast),

        PARTLY_CLOUDY(R.string.weather_weather_detail_winter_description_symbol_partly_cloudy,
                R.drawable.icon__weather__partly_cloudy,
                R.color.c_color__weather__state__partly_cloudy,
                R.drawable.drawable__weather__partly_cloudy,
                R.drawable.icon__weather__partly_cloudy__forecast),

        CLOUDY(R.string.weather_weather_detail_winter_description_symbol_cloudy,
                R.drawable.icon__weather__cloudy,
                R.color.c_color__weather__state__cloudy,
                R.drawable.drawable__weather__cloudy,
                R.drawable.icon__weather__cloudy__forecast),

        SUN(R.string.weather_weather_detail_winter_description_symbol_sun,
                R.drawable.icon__weather__sun,
                R.color.c_color__weather__state__sun,
                R.drawable.drawable__weather__sun,
                R.drawable.icon__weather__sun__forecast),

        RAIN(R.string.weather_weather_detail_winter_description_symbol_rain,
                R.drawable.icon__weather__rain,
                R.color.c_color__weather__state__rain,
                R.drawable.drawable__weather__rain,
                R.drawable.icon__weather__rain__forecast),

        RAIN_SHOWERS(R.string.weather_weather_detail_winter_description_symbol_rain_showers,
                R.drawable.icon__weather__rain_showers,
                R.color.c_color__weather__state__rain_showers,
                R.drawable.drawable__weather__rain_showers,
                R.drawable.icon__weather__rain_showers__forecast),

        SNOW(R.string.weather_weather_detail_winter_description_symbol_snow,
                R.drawable.icon__weather__snow,
                R.color.c_color__weather__state__snow,
                R.drawable.drawable__weather__snow,
                R.drawable.icon__weather__snow__forecast),

        SLEET_SHOWERS(R.string.weather_weather_detail_winter_description_symbol_sleet_showers,
                R.drawable.icon__weather__sleet_showers,
                R.color.c_color__weather__state__sleet_showers,
                R.drawable.drawable__weather__sleet_showers,
                R.drawable.icon__weather__sleet_showers__forecast),

        SNOW_SHOWERS(R.string.weather_weather_detail_winter_description_symbol_snow_showers,
                R.drawable.icon__weather__snow_showers,
                R.color.c_color__weather__state__snow_showers,
                R.drawable.drawable__weather__snow_showers,
                R.drawable.icon__weather__snow_showers__forecast),

        SLEET(R.string.weather_weather_detail_winter_description_symbol_sleet,
                R.drawable.icon__weather__sleet,
                R.color.c_color__weather__state__sleet,
                R.drawable.drawable__weather__sleet,
                R.drawable.icon__weather__sleet__forecast),

        FOG(R.string.weather_weather_detail_winter_description_symbol_fog,
                R.drawable.icon__weather__fog,
                R.color.c_color__weather__state__fog,
                R.drawable.drawable__weather__fog,
                R.drawable.icon__weather__fog__forecast),

        /**
         * The only constant with -1 entries. It reuses the fair colour so
         * getWeatherBackgroundColor still has a real colour id to return.
         */
        UNKNOWN(R.string.weather_weather_detail_winter_description_symbol_unknown,
                -1,
                R.color.c_color__weather__state__fair,
                -1,
                -1),

        /**
         * Night variants have their own icon, colour and background drawable. They reuse the day
         * description and forecast icon.
         */
        FAIR_NIGHT(R.string.weather_weather_detail_winter_description_symbol_fair,
                R.drawable.icon__weather__fair__night,
                R.color.c_color__weather__state__night_fair,
                R.drawable.drawable__weather__fair__night,
                R.drawable.icon__weather__fair__forecast),

        PARTLY_CLOUDY_NIGHT(R.string.weather_weather_detail_winter_description_symbol_partly_cloudy,
                R.drawable.icon__weather__partly_cloudy__night,
                R.color.c_color__weather__state__night_partly_cloudy,
                R.drawable.drawable__weather__partly_cloudy__night,
                R.drawable.icon__weather__partly_cloudy__forecast),

        CLOUDY_NIGHT(R.string.weather_weather_detail_winter_description_symbol_cloudy,
                R.drawable.icon__weather__cloudy__night,
                R.color.c_color__weather__state__night_cloudy,
                R.drawable.drawable__weather__cloudy__night,
                R.drawable.icon__weather__cloudy__forecast),

        /**
         * Unlike the other night variants, this one has its own description string. Its forecast
         * icon is still the day sun forecast icon.
         */
        SUN_NIGHT(R.string.weather_weather_detail_winter_description_symbol_sun_night,
                R.drawable.icon__weather__sun__night,
                R.color.c_color__weather__state__night_sun,
                R.drawable.drawable__weather__sun__night,
                R.drawable.icon__weather__sun__forecast),

        RAIN_NIGHT(R.string.weather_weather_detail_winter_description_symbol_rain,
                R.drawable.icon__weather__rain__night,
                R.color.c_color__weather__state__night_rain,
                R.drawable.drawable__weather__rain__night,
                R.drawable.icon__weather__rain__forecast),

        RAIN_SHOWERS_NIGHT(R.string.weather_weather_detail_winter_description_symbol_rain_showers,
                R.drawable.icon__weather__rain_showers__night,
                R.color.c_color__weather__state__night_rain_showers,
                R.drawable.drawable__weather__rain_showers__night,
                R.drawable.icon__weather__rain_showers__forecast),

        SNOW_NIGHT(R.string.weather_weather_detail_winter_description_symbol_snow,
                R.drawable.icon__weather__snow__night,
                R.color.c_color__weather__state__night_snow,
                R.drawable.drawable__weather__snow__night,
                R.drawable.icon__weather__snow__forecast),

        SLEET_SHOWERS_NIGHT(R.string.weather_weather_detail_winter_description_symbol_sleet_showers,
                R.drawable.icon__weather__sleet_showers__night,
                R.color.c_color__weather__state__night_sleet_showers,
                R.drawable.drawable__weather__sleet_showers__night,
                R.drawable.icon__weather__sleet_showers__forecast),

        SNOW_SHOWERS_NIGHT(R.string.weather_weather_detail_winter_description_symbol_snow_showers,
                R.drawable.icon__weather__snow_showers__night,
                R.color.c_color__weather__state__night_snow_showers,
                R.drawable.drawable__weather__snow_showers__night,
                R.drawable.icon__weather__snow_showers__forecast),

        SLEET_NIGHT(R.string.weather_weather_detail_winter_description_symbol_sleet,
                R.drawable.icon__weather__sleet__night,
                R.color.c_color__weather__state__night_sleet,
                R.drawable.drawable__weather__sleet__night,
                R.drawable.icon__weather__sleet__forecast),

        FOG_NIGHT(R.string.weather_weather_detail_winter_description_symbol_fog,
                R.drawable.icon__weather__fog__night,
                R.color.c_color__weather__state__night_fog,
                R.drawable.drawable__weather__fog__night,
                R.drawable.icon__weather__fog__forecast);

        private int descriptionRes;
        private int iconRes;
        private int backgroundColor;
        private int backgroundIconRes;
        private int iconForecastRes;

        /**
         * Arguments must follow the field order above. Swapping two ints of the same type
         * compiles, but it would show the wrong resource.
         */
        WeatherStateItem(int descriptionRes, int iconRes, int backgroundColor, int backgroundIconRes, int iconForecastRes) {
            this.descriptionRes = descriptionRes;
            this.iconRes = iconRes;
            this.backgroundColor = backgroundColor;
            this.backgroundIconRes = backgroundIconRes;
            this.iconForecastRes = iconForecastRes;
        }

        public int getDescriptionRes() {
            return descriptionRes;
        }

        public int getIconRes() {
            return iconRes;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public int getBackgroundIconRes() {
            return backgroundIconRes;
        }

        public int getIconForecastRes() {
            return iconForecastRes;
        }
    }
}
