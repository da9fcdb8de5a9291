/*
 * Turns one Weather value into display strings, resource ids and a rotated wind-arrow bitmap for
 * the weather screens. The constructor picks a WeatherStateItem once, from the weather symbol, the
 * temperature and whether the given time falls within day hours. The icon, background, color,
 * description and forecast-icon getters read that choice, while the text getters read the Weather
 * fields directly. Nothing is reassigned after construction, so the getters may be called in any
 * order and any number of times.
 */
package com.alsavex.myportal.modules.weather.presentation.decorators;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.alsavex.myportal.R;
import com.alsavex.myportal.modules.weather.domain.entities.Weather;
import com.welriria.core.utils.DateUtils;
import com.welriria.core.utils.HtmlUtils;
import com.welriria.core.utils.StringUtils;

import java.util.Calendar;
import java.util.Locale;

public class WeatherSummerInfoDecorator {

    private Context context;
    private Locale locale;
    /**
     * Chosen once in the constructor. It is null when the weather is null or the symbol matches no
     * case, and the resource getters then fall back to null, white or an empty string.
     */
    private WeatherStateItem weatherState;
    private Weather currentWeather;

    /**
     * With the sun symbol, temperatures from 20 up to and including 30 pick the medium level,
     * higher ones the high level, and lower or missing ones the low level.
     */
    public static final int SUN_LOW_MAX_TEMPERATURE = 20;
    public static final int SUN_MEDIUM_MAX_TEMPERATURE = 30;
    /**
     * Hours 7 through 19 inclusive count as day; only hours above 19 or below 7 are night.
     */
    public static final int WEATHER_HOUR_START_NIGHT = 19;
    public static final int WEATHER_HOUR_END_NIGHT = 7;
    /**
     * The UV alarm starts when the rounded index exceeds this, so from 7 upward.
     */
    public static final int UVINDEX_TOO_HIGH = 6;

    public WeatherSummerInfoDecorator(Context context, Locale locale, Weather weatherModel, Calendar currentTime) {
        this.context = context;
        this.locale = locale;
        this.currentWeather = weatherModel;
        // The state is fixed here. A different weather or time needs a new instance.
        weatherState = initWeatherState(weatherModel, currentTime);
    }

    private WeatherSummerInfoDecorator.WeatherStateItem initWeatherState(Weather weatherModel, Calendar currentTime) {
        // A null time counts as day. Examples: hour 19 is day because 19 is not above 19, hour 20
        // is night, hour 6 is night and hour 7 is day.
        boolean isDay = currentTime == null || !(currentTime.get(Calendar.HOUR_OF_DAY) > WEATHER_HOUR_START_NIGHT || currentTime.get(Calendar.HOUR_OF_DAY) < WEATHER_HOUR_END_NIGHT);
        if (weatherModel != null) {
            // A symbol not listed below leaves the switch and yields a null state.
            switch (weatherModel.getWeatherStateSymbol()) {
                case "sun":
                    // Example: 25.0 gives SUN_MEDIUM by day, 31.0 gives SUN_HIGH, and 18.0 or a
                    // missing temperature reaches SUN_LOW. At night all three become SUN_NIGHT.
                    if (weatherModel.getTemperature() != null && weatherModel.getTemperature() >= SUN_LOW_MAX_TEMPERATURE && weatherModel.getTemperature() <= SUN_MEDIUM_MAX_TEMPERATURE) {
                        return isDay ? WeatherSummerInfoDecorator.WeatherStateItem.SUN_MEDIUM : (WeatherStateItem.SUN_NIGHT);
                    } else if (weatherModel.getTemperature() != null && weatherModel.getTemperature() > SUN_MEDIUM_MAX_TEMPERATURE) {
                        return isDay ? (WeatherSummerInfoDecorator.WeatherStateItem.SUN_HIGH) : (WeatherStateItem.SUN_NIGHT);
                    }

                    return isDay ? (WeatherSummerInfoDecorator.WeatherStateItem.SUN_LOW) : (WeatherStateItem.SUN_NIGHT);
                case "rain":
                    return isDay ? (WeatherSummerInfoDecorator.WeatherStateItem.RAIN) : (WeatherStateItem.RAIN_NIGHT);
                case "snow":
                    return isDay ? (WeatherSummerInfoDecorator.WeatherStateItem.SNOW) : (WeatherStateItem.SNOW_NIGHT);
                case "sleet":
                    return isDay ? (WeatherSummerInfoDecorator.WeatherStateItem.SLEET) : (WeatherStateItem.SLEET_NIGHT);
                case "wind":
                    return isDay ? (WeatherSummerInfoDecorator.WeatherStateItem.WIND) : (WeatherStateItem.WIND_NIGHT);
                case "fog":
                    return isDay ? (WeatherSummerInfoDecorator.WeatherStateItem.FOG) : (WeatherStateItem.FOG_NIGHT);
                case "cloudy":
                    return isDay ? (WeatherSummerInfoDecorator.WeatherStateItem.CLOUDY) : (WeatherStateItem.CLOUDY_NIGHT);
                case "partlyCloudy":
                    return isDay ? (WeatherSummerInfoDecorator.WeatherStateItem.PARTLY_CLOUDY) : (WeatherStateItem.PARTLY_CLOUDY_NIGHT);
                // UNKNOWN is returned for day and night alike, and it carries -1 for all its
                // drawables.
                case "unknown":
                    return (WeatherSummerInfoDecorator.WeatherStateItem.UNKNOWN);
            }
        }

        return null;
    }

    public String getCurrentTemperature() {
        // Stays empty when there is no weather or no temperature.
        String temperatureText = "";
        if(currentWeather != null) {
            Double temp = currentWeather.getTemperature();
            if (temp != null) {
                // Math.round rounds halves upward, so 21.5 becomes 22 and -2.5 becomes -2 before
                // StringUtils turns it into text.
                String temperatureNumber = StringUtils.INSTANCE.getString(String.valueOf(Math.round(temp)));
                // The HTML entity is decoded by fromHtml into a degree sign, so the result is the
                // number text followed by the sign.
                temperatureText = String.format("%s%s", temperatureNumber, "&#176;");
                temperatureText = HtmlUtils.INSTANCE.fromHtml(temperatureText).toString();
            }
        }
        return temperatureText;
    }

    public String getTemperatureMin(boolean showLabel){
        String temperatureMinText = "";
        if(currentWeather != null) {
            Double temp = currentWeather.getTemperatureMin();
            if (temp != null){
                // With showLabel the result is the label, a space, then the rounded value and
                // degree sign. Without it, only the value and sign are returned. A null minimum
                // gives an empty string.
                String label = context.getString(R.string.weather_weather_detail_summer_temperature_min);
                String temperatureNumber = StringUtils.INSTANCE.getString(String.valueOf(Math.round(temp)));
                if (showLabel) {
                    temperatureMinText = String.format("%s %s%s", label, temperatureNumber, "&#176;");
                    temperatureMinText = HtmlUtils.INSTANCE.fromHtml(temperatureMinText).toString();
                }else {
                    temperatureMinText = String.format("%s%s", temperatureNumber, "&#176;");
                    temperatureMinText = HtmlUtils.INSTANCE.fromHtml(temperatureMinText).toString();
                }
            }
        }
        return temperatureMinText;
    }

    public String getTemperatureMax(boolean showLabel){
        String temperatureMaxText = "";
        if(currentWeather != null) {
            Double temp = currentWeather.getTemperatureMax();
            if (temp != null){
                // Same layout as the minimum, using the maximum label and value.
                String label = context.getString(R.string.weather_weather_detail_summer_temperature_max);
                String temperatureNumber = StringUtils.INSTANCE.getString(String.valueOf(Math.round(temp)));
                if (showLabel) {
                    temperatureMaxText = String.format("%s %s%s", label, temperatureNumber, "&#176;");
                    temperatureMaxText = HtmlUtils.INSTANCE.fromHtml(temperatureMaxText).toString();
                }else {
                    temperatureMaxText = String.format("%s%s", temperatureNumber, "&#176;");
                    temperatureMaxText = HtmlUtils.INSTANCE.fromHtml(temperatureMaxText).toString();
                }
            }
        }
        return temperatureMaxText;
    }

    public Integer getWeatherIconResource(){
        // -1 is the enum's marker for a missing drawable, so UNKNOWN and a null state both return
        // null instead of an id.
        return weatherState != null && weatherState.getIconRes() != -1 ? weatherState.getIconRes() : null;
    }

    public Integer getWeatherBackgroundResource(){
        // Same -1 check, applied to the large background drawable.
        return weatherState != null && weatherState.getBackgroundIconRes() != -1 ? weatherState.getBackgroundIconRes() : null;
    }

    public int getWeatherBackgroundColor(){
        // Returns a color resource id, not a resolved color. White is the fallback when no state
        // was chosen.
        return weatherState != null ? weatherState.getBackgroundColor() : R.color.f_color__white;
    }

    public String getDescription(){
        // Empty when no state was chosen; otherwise the state's description string resource is
        // resolved here.
        return weatherState != null ? context.getString(weatherState.getDescriptionRes()) : "";
    }

    public String getSunrise(){
        String sunriseText = "";
        if(getWeather() != null && getWeather().getSummerWeather() != null && getWeather().getSummerWeather().getSunrise() != null) {
            // The time is formatted with pattern HH:mm in the decorator's locale through
            // DateUtils.getDateUTC, then placed after the sunrise label with one space.
            String sunrise = DateUtils.INSTANCE.getDateUTC(getWeather().getSummerWeather().getSunrise().getTime(), "HH:mm", locale);
            sunriseText = String.format("%s %s", context.getString(R.string.weather_weather_detail_summer_sunrise), sunrise);
        }
        return sunriseText;
    }

    public String getSunset(){
        String sunsetText = "";
        if(getWeather() != null && getWeather().getSummerWeather() != null && getWeather().getSummerWeather().getSunset() != null) {
            String sunset = DateUtils.INSTANCE.getDateUTC(getWeather().getSummerWeather().getSunset().getTime(), "HH:mm", locale);
            sunsetText = String.format("%s %s", context.getString(R.string.weather_weather_detail_summer_sunset), sunset);
        }
        return sunsetText;
    }

    public String getUvIndex(){
        String uvIndexText = "";
        if(getWeather() != null && getWeather().getSummerWeather() != null && getWeather().getSummerWeather().getUvIndex() != null) {
            // The index is rounded before display, so 5.5 shows as 6.
            uvIndexText = String.format("%s %s", context.getString(R.string.weather_weather_detail_summer_uvindex), String.valueOf(Math.round(getWeather().getSummerWeather().getUvIndex())));
        }
        return uvIndexText;
    }

    public String getWindSpeed(){
        String windSpeedText = "";
        if (getWeather() != null){
            // A missing speed counts as 0, so text is always produced when a Weather is present.
            // For example, 12.6 gives the label, 13 and the unit string, separated by spaces.
            Double windSpeed = getWeather().getWindSpeed() != null ? getWeather().getWindSpeed() : 0d;

            String label = context.getString(R.string.weather_weather_detail_summer_wind_speed_title);
            String units = context.getString(R.string.generic_wind_speed_kmh);
            String windSpeedKmh = String.valueOf(Math.round(windSpeed));
            windSpeedText = String.format("%s %s %s", label, windSpeedKmh, units);
        }
        return windSpeedText;
    }

    public String getWindDirectionTitleAndText(){
        // Returns the title alone when no direction is set; otherwise the title, a space and the
        // direction code.
        String windDirectionTitle = context.getString(R.string.weather_weather_detail_summer_wind_direction_title);
        String windDirectionDescription = getWeather().getWindDirection();
        if (!TextUtils.isEmpty(windDirectionDescription)){
            windDirectionTitle += " " + windDirectionDescription;
        }
        return windDirectionTitle;
    }

    public Bitmap getWindDirectionBitmap(){
        String windDirectionDescription = getWeather().getWindDirection();
        if (!TextUtils.isEmpty(windDirectionDescription)){
            try {
                // The arrow drawable is drawn onto a blank ARGB_8888 bitmap of the same size
                // through a canvas rotated about its centre, so the output size never changes and
                // corners rotated outside it are clipped.
                Bitmap originalBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_weather_wind_direction_white_15);
                Bitmap rotatedBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(rotatedBitmap);
                // The centre uses integer division, so a 15-pixel-wide image pivots at 7. Positive
                // degrees turn clockwise on an Android canvas.
                canvas.rotate(getWindBitmapRotation(windDirectionDescription), originalBitmap.getWidth() / 2, originalBitmap.getHeight() / 2);
                canvas.drawBitmap(originalBitmap, 0, 0, null);

                return rotatedBitmap;
            } catch (Exception e) {
                // no bitmap is returned if decoding or drawing fails
            }
        }
        // Reached when no direction is set or when decoding or drawing threw.
        return null;
    }

    /**
     * Maps the eight compass codes to clockwise degrees in 45-degree steps, starting at 0 for N;
     * for example, SW gives 225. Any other code, including lowercase ones, leaves 0.
     */
    private float getWindBitmapRotation(String windDirectionDescription) {
        float rotationValue = 0;
        switch (windDirectionDescription) {
            case "N": // Nord
                rotationValue = 0;
                break;
            case "NE"://Nord-Ost
                rotationValue = 45;
                break;
            case "E"://Ost
                rotationValue = 90;
                break;
            case "SE"://Süd-Ost
                rotationValue = 135;
                break;
            case "S"://Süd
                rotationValue = 180;
                break;
            case "SW"://Süd-West
                rotationValue = 225;
                break;
            case "W"://West
                rotationValue = 270;
                break;
            case "NW"://Nord-West
                rotationValue = 315;
                break;
        }
        return rotationValue;
    }

    public String getTemperatureMaxMin(boolean showLabel){
        String temperatureMaxMinText;
        if (showLabel) {
            String label = context.getString(R.string.weather_weather_detail_summer_temperature);
            // The minimum comes first, then the maximum, each without its own label. For example,
            // 12.4 and 20.6 show as 12 and 21 degrees around the bar. A missing side is an empty
            // string, so only the separator and the other side remain.
            temperatureMaxMinText = String.format("%s %s | %s", label, getTemperatureMin(false), getTemperatureMax(false));
        }else {
            temperatureMaxMinText = String.format("%s | %s", getTemperatureMin(false), getTemperatureMax(false));
        }
        return temperatureMaxMinText;
    }

    public Integer getWeatherIconForecastResource(){
        // Reads through getWeatherState(), so a subclass override changes the result. UNKNOWN and
        // a null state give null.
        return getWeatherState() != null && getWeatherState().getIconForecastRes() != -1 ? getWeatherState().getIconForecastRes() : null;
    }

    public String getPrecipitationProbability(boolean showLabel){
        String precipitationProbabilityText = "";
        if (getWeather() != null && getWeather().getSummerWeather() != null){
            // A missing percent counts as 0, giving 0%; 37.5 rounds to 38%. With showLabel, the
            // label and a space come first. Without SummerWeather, the result is empty.
            Double precipitationProbabilityPercent = getWeather().getSummerWeather().getPrecipitationProbabilityPercent() != null ? getWeather().getSummerWeather().getPrecipitationProbabilityPercent() : 0d;
            if (showLabel) {
                String label = context.getString(R.string.weather_weather_detail_summer_chance_rain);
                precipitationProbabilityText = String.format("%s %s%s", label, String.valueOf(Math.round(precipitationProbabilityPercent)), "%");
            }else {
                precipitationProbabilityText = String.format("%s%s", String.valueOf(Math.round(precipitationProbabilityPercent)), "%");
            }
        }
        return precipitationProbabilityText;
    }

    public String getHumidity(){
        String humidityText = "";
        if (getWeather() != null && getWeather().getSummerWeather() != null) {
            // A missing humidity shows as 0%; a missing SummerWeather gives an empty string.
            Double humidityPercent = getWeather().getSummerWeather().getHumidityPercent() != null ? getWeather().getSummerWeather().getHumidityPercent() : 0d;
            humidityText = String.format("%s%s", String.valueOf(Math.round(humidityPercent)), "%");
        }
        return humidityText;
    }

    public boolean uvIndexAlarmNeeded(){

        // Compares the rounded index: 6.4 rounds to 6 and gives false, while 6.5 rounds to 7 and
        // gives true.
        return getWeather() != null
                && getWeather().getSummerWeather() != null
                && getWeather().getSummerWeather().getUvIndex() != null
                && Math.round(getWeather().getSummerWeather().getUvIndex()) > UVINDEX_TOO_HIGH;
    }

    public String getHourForecast(){
        // Empty when the forecast date is missing; otherwise its HH:mm time in the decorator's
        // locale.
        return getWeather() != null && getWeather().getForecastDate() != null
                ? DateUtils.INSTANCE.getDateUTC(getWeather().getForecastDate().getTime(), "HH:mm", locale) : "";
    }

    /**
     * The sunrise, sunset, UV, wind, precipitation, humidity, wind-direction and hour methods read
     * the weather through here. The temperature methods read currentWeather directly.
     */
    protected Weather getWeather() {
        return currentWeather;
    }

    /**
     * Only getWeatherIconForecastResource reads the state through this getter; the other resource
     * getters use the field.
     */
    protected WeatherStateItem getWeatherState() {
        return weatherState;
    }

    /**
     * Pairs each display state with five resource ids: a description string, an icon, a background
     * color, a background drawable and a forecast icon. -1 marks a missing drawable, and the
     * decorator's getters turn it into null.
     */
    public enum WeatherStateItem {
        //sun
        SUN_LOW(
                R.string.weather_weather_detail_summer_description_symbol_sun,
                R.drawable.icon__weather__sun,
                R.color.c_color__weather__state__sun_low,
                R.drawable.drawable__weather__sun,
                R.drawable.icon__weather__sun__forecast
        ),

        /**
         * The three sun levels share every resource except the background color.
         */
        SUN_MEDIUM(
                R.string.weather_weather_detail_summer_description_symbol_sun,
                R.drawable.icon__weather__sun,
                R.color.c_color__weather__state__sun_medium,
                R.drawable.drawable__weather__sun,
                R.drawable.icon__weather__sun__forecast
        ),
        SUN_HIGH(
                R.string.weather_weather_detail_summer_description_symbol_sun,
                R.drawable.icon__weather__sun,
                R.color.c_color__weather__state__sun_hight,
                R.drawable.drawable__weather__sun,
                R.drawable.icon__weather__sun__forecast
        ),

        //rain
        RAIN(
                R.string.weather_weather_detail_summer_description_symbol_rain,
                R.drawable.icon__weather__rain,
                R.color.c_color__weather__state__rain,
                R.drawable.drawable__weather__rain,
                R.drawable.icon__weather__rain__forecast
        ),

        //snow
        SNOW(
                R.string.weather_weather_detail_summer_description_symbol_snow,
                R.drawable.icon__weather__snow,
                R.color.c_color__weather__state__snow,
                R.drawable.drawable__weather__snow,
                R.drawable.icon__weather__snow__forecast
        ),

        //sleet
        SLEET(
                R.string.weather_weather_detail_summer_description_symbol_sleet,
                R.drawable.icon__weather__sleet,
                R.color.c_color__weather__state__sleet,
                R.drawable.drawable__weather__sleet,
                R.drawable.icon__weather__sleet__forecast
        ),

        //wind
        WIND(
                R.string.weather_weather_detail_summer_description_symbol_wind,
                R.drawable.icon__weather__wind,
                R.color.c_color__weather__state__wind,
                R.drawable.drawable__weather__wind,
                R.drawable.icon__weather__wind__forecast
        ),

        //fog
        FOG(
                R.string.weather_weather_detail_summer_description_symbol_fog,
                R.drawable.icon__weather__fog,
                R.color.c_color__weather__state__fog,
                R.drawable.drawable__weather__fog,
                R.drawable.icon__weather__fog__forecast
        ),

        //cloudy
        CLOUDY(
                R.string.weather_weather_detail_summer_description_symbol_cloudy,
                R.drawable.icon__weather__cloudy,
                R.color.c_color__weather__state__cloudy,
                R.drawable.drawable__weather__cloudy,
                R.drawable.icon__weather__cloudy__forecast
        ),

        //partly cloudy
        PARTLY_CLOUDY(
                R.string.weather_weather_detail_summer_description_symbol_partly_cloudy,
                R.drawable.icon__weather__partly_cloudy,
                R.color.c_color__weather__state__partly_cloudy,
                R.drawable.drawable__weather__partly_cloudy,
                R.drawable.icon__weather__partly_cloudy__forecast
        ),

        /**
         * The only entry with -1 drawables, so the icon, background and forecast getters return
         * null for it.
         */
        UNKNOWN(
                R.string.weather_weather_detail_summer_description_symbol_unknown,
                -1,
                R.color.c_color__weather__state__sun,
                -1,
                -1
        ),

        /**
         * Night entries keep the day forecast icon, so rows in the hourly list show the same
         * symbol by day and night. All night entries except WIND_NIGHT switch to night icons,
         * colors and backgrounds.
         */
        SUN_NIGHT(
                R.string.weather_weather_detail_summer_description_symbol_sun_night,
                R.drawable.icon__weather__sun__night,
                R.color.c_color__weather__state__night_sun,
                R.drawable.drawable__weather__sun__night,
                R.drawable.icon__weather__sun__forecast
        ),

        /**
         * Except SUN_NIGHT, night entries reuse the day description string.
         */
        RAIN_NIGHT(
                R.string.weather_weather_detail_summer_description_symbol_rain,
                R.drawable.icon__weather__rain__night,
                R.color.c_color__weather__state__night_rain,
                R.drawable.drawable__weather__rain__night,
                R.drawable.icon__weather__rain__forecast
        ),

        SNOW_NIGHT(
                R.string.weather_weather_detail_summer_description_symbol_snow,
                R.drawable.icon__weather__snow__night,
                R.color.c_color__weather__state__night_snow,
                R.drawable.drawable__weather__snow__night,
                R.drawable.icon__weather__snow__forecast
        ),

        SLEET_NIGHT(
                R.string.weather_weather_detail_summer_description_symbol_sleet,
                R.drawable.icon__weather__sleet__night,
                R.color.c_color__weather__state__night_sleet,
                R.drawable.drawable__weather__sleet__night,
                R.drawable.icon__weather__sleet__forecast
        ),

        /**
         * Uses exactly the same resources as WIND, so wind looks identical by day and night.
         */
        WIND_NIGHT(
                R.string.weather_weather_detail_summer_description_symbol_wind,
                R.drawable.icon__weather__wind,
                R.color.c_color__weather__state__wind,
                R.drawable.drawable__weather__wind,
                R.drawable.icon__weather__wind__forecast
        ),

        FOG_NIGHT(
                R.string.weather_weather_detail_summer_description_symbol_fog,
                R.drawable.icon__weather__fog__night,
                R.color.c_color__weather__state__night_fog,
                R.drawable.drawable__weather__fog__night,
                R.drawable.icon__weather__fog__forecast
        ),

        CLOUDY_NIGHT(
                R.string.weather_weather_detail_summer_description_symbol_cloudy,
                R.drawable.icon__weather__cloudy__night,
                R.color.c_color__weather__state__night_cloudy,
                R.drawable.drawable__weather__cloudy__night,
                R.drawable.icon__weather__cloudy__forecast
        ),
        PARTLY_CLOUDY_NIGHT(
                R.string.weather_weather_detail_summer_description_symbol_partly_cloudy,
                R.drawable.icon__weather__partly_cloudy__night,
                R.color.c_color__weather__state__night_partly_cloudy,
                R.drawable.drawable__weather__partly_cloudy__night,
                R.drawable.icon__weather__partly_cloudy__forecast
        );


        private int iconRes;
        private int iconForecastRes;
        private int descriptionRes;
        private int backgroundColor;
        private int backgroundIconRes;

        /**
         * Arguments come in the order description, icon, color, background drawable, forecast
         * icon, which differs from the field order above. Swapped ids of the same int type still
         * compile, so new entries must follow this order.
         */
        WeatherStateItem(@StringRes int descriptionRes, @DrawableRes int iconRes, @ColorRes int backgroundColor, @DrawableRes int backgroundIconRes, @DrawableRes int forecastIconRes) {
            this.descriptionRes = descriptionRes;
            this.iconRes = iconRes;
            this.backgroundColor = backgroundColor;
            this.backgroundIconRes = backgroundIconRes;
            this.iconForecastRes = forecastIconRes;
        }

        // getter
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

        public int getIconForecastRes() {return iconForecastRes;}
    }
}
