/*
 * Holds the winter part of a weather forecast as ten nullable fields, including a group of values
 * suffixed Top, and lets it travel between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must handle the fields in the same order, and CREATOR connects that
 * constructor to the framework. equals, hashCode and toString all cover the same ten fields, so an
 * instance rebuilt from a parcel compares equal to the one written.
 */
package com.alsavex.myportal.modules.weather.domain.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class WeatherWinter implements Parcelable {

    private Integer weatherId;
    private Double snowfall;
    private Integer snowHeight;
    private String weatherStateSymbolTop;
    private Double temperatureTop;
    private Double temperatureMinTop;
    private Double temperatureMaxTop;
    private Integer snowHeightTop;
    private Double windSpeedTop;
    private String windDirectionTop;

    /**
     * Leaves every field null. Callers such as the database mapper fill it in through the setters.
     */
    public WeatherWinter(){
    }

    public Integer getWeatherId() {
        return weatherId;
    }

    public void setWeatherId(Integer weatherId) {
        this.weatherId = weatherId;
    }

    public Double getSnowfall() {
        return snowfall;
    }

    public void setSnowfall(Double snowfall) {
        this.snowfall = snowfall;
    }

    public Integer getSnowHeight() {
        return snowHeight;
    }

    public void setSnowHeight(Integer snowHeight) {
        this.snowHeight = snowHeight;
    }

    public String getWeatherStateSymbolTop() {
        return weatherStateSymbolTop;
    }

    public void setWeatherStateSymbolTop(String weatherStateSymbol) {
        this.weatherStateSymbolTop = weatherStateSymbol;
    }

    public Double getTemperatureTop() {
        return temperatureTop;
    }

    public void setTemperatureTop(Double temperature) {
        this.temperatureTop = temperature;
    }

    public Double getTemperatureMinTop() {
        return temperatureMinTop;
    }

    public void setTemperatureMinTop(Double temperatureMin) {
        this.temperatureMinTop = temperatureMin;
    }

    public Double getTemperatureMaxTop() {
        return temperatureMaxTop;
    }

    public void setTemperatureMaxTop(Double temperatureMax) {
        this.temperatureMaxTop = temperatureMax;
    }

    public Integer getSnowHeightTop() {
        return snowHeightTop;
    }

    public void setSnowHeightTop(Integer snowHeight) {
        this.snowHeightTop = snowHeight;
    }

    public Double getWindSpeedTop() {
        return windSpeedTop;
    }

    public void setWindSpeedTop(Double windSpeed) {
        this.windSpeedTop = windSpeed;
    }

    public String getWindDirectionTop() {
        return windDirectionTop;
    }

    public void setWindDirectionTop(String windDirection) {
        this.windDirectionTop = windDirection;
    }


    /**
     * Equal only when the other object has exactly this class, so subclasses never match, and all
     * ten fields match through Objects.equals, where two nulls count as a match. The double
     * negation is true only when no field differs. Doubles compare with Double.equals, so 0.0 and
     * -0.0 differ while NaN matches NaN.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WeatherWinter that = (WeatherWinter) o;
        return !(!Objects.equals(getWeatherId(), that.getWeatherId()) ||
                    !Objects.equals(getSnowfall(), that.getSnowfall()) ||
                    !Objects.equals(getSnowHeight(), that.getSnowHeight()) ||
                    !Objects.equals(getWeatherStateSymbolTop(), that.getWeatherStateSymbolTop()) ||
                    !Objects.equals(getTemperatureTop(), that.getTemperatureTop()) ||
                    !Objects.equals(getTemperatureMinTop(), that.getTemperatureMinTop()) ||
                    !Objects.equals(getTemperatureMaxTop(), that.getTemperatureMaxTop()) ||
                    !Objects.equals(getSnowHeightTop(), that.getSnowHeightTop()) ||
                    !Objects.equals(getWindSpeedTop(), that.getWindSpeedTop()) ||
                    !Objects.equals(getWindDirectionTop(), that.getWindDirectionTop()));
    }

    /**
     * Hashes the same ten fields that equals compares, so equal objects get equal hashes. A field
     * added to one method must also be added to the other.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getWeatherId(), getSnowfall(), getSnowHeight(), getWeatherStateSymbolTop(), getTemperatureTop(), getTemperatureMinTop(), getTemperatureMaxTop(), getSnowHeightTop(), getWindSpeedTop(), getWindDirectionTop());
    }

    /**
     * String fields are wrapped in single quotes and nulls print as null. For example, an unset
     * wind direction appears as windDirectionTop='null'.
     */
    @Override
    public String toString() {
        return "WeatherWinter{" +
                "weatherId=" + weatherId +
                ", snowfall=" + snowfall +
                ", snowHeight=" + snowHeight +
                ", weatherStateSymbolTop='" + weatherStateSymbolTop + '\'' +
                ", temperatureTop=" + temperatureTop +
                ", temperatureMinTop=" + temperatureMinTop +
                ", temperatureMaxTop=" + temperatureMaxTop +
                ", snowHeightTop=" + snowHeightTop +
                ", windSpeedTop=" + windSpeedTop +
                ", windDirectionTop='" + windDirectionTop + '\'' +
                '}';
    }

    /**
     * Returning 0 reports that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Boxed numbers go through writeValue, which writes a type tag and so keeps null. Strings use
     * writeString, which also carries null. The order of these calls is the format that the Parcel
     * constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.weatherId);
        dest.writeValue(this.snowfall);
        dest.writeValue(this.snowHeight);
        dest.writeString(this.weatherStateSymbolTop);
        dest.writeValue(this.temperatureTop);
        dest.writeValue(this.temperatureMinTop);
        dest.writeValue(this.temperatureMaxTop);
        dest.writeValue(this.snowHeightTop);
        dest.writeValue(this.windSpeedTop);
        dest.writeString(this.windDirectionTop);
    }

    /**
     * Reads in exactly the write order: Integer, Double, Integer, String, three Doubles, Integer,
     * Double, String. Reordering either side shifts every later value, which gives wrong values or
     * a ClassCastException on these casts.
     */
    protected WeatherWinter(Parcel in) {
        this.weatherId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.snowfall = (Double) in.readValue(Double.class.getClassLoader());
        this.snowHeight = (Integer) in.readValue(Integer.class.getClassLoader());
        this.weatherStateSymbolTop = in.readString();
        this.temperatureTop = (Double) in.readValue(Double.class.getClassLoader());
        this.temperatureMinTop = (Double) in.readValue(Double.class.getClassLoader());
        this.temperatureMaxTop = (Double) in.readValue(Double.class.getClassLoader());
        this.snowHeightTop = (Integer) in.readValue(Integer.class.getClassLoader());
        this.windSpeedTop = (Double) in.readValue(Double.class.getClassLoader());
        this.windDirectionTop = in.readString();
    }

    /**
     * The framework uses this to rebuild instances, and typed arrays of them, from a parcel.
     */
    public static final Parcelable.Creator<WeatherWinter> CREATOR = new Parcelable.Creator<WeatherWinter>() {
        @Override
        public WeatherWinter createFromParcel(Parcel source) {
            return new WeatherWinter(source);
        }

        @Override
        public WeatherWinter[] newArray(int size) {
            return new WeatherWinter[size];
        }
    };
}
