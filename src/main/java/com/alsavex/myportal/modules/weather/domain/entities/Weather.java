/*
 * Holds one forecast entry for a city as a domain object, with optional winter and summer detail
 * objects nested inside. Equality and hashing cover all thirteen fields, including the nested
 * objects. The entry can pass through an Android Parcel: writeToParcel and the Parcel constructor
 * must handle the fields in exactly the same order, and CREATOR is how the platform rebuilds
 * instances.
 */
package com.alsavex.myportal.modules.weather.domain.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.Objects;

public class Weather implements Parcelable {
    private Integer weatherId;
    private Long cityId;
    private String publicationCode;
    private Date forecastDate;
    public String weatherType;
    private String weatherStateSymbol;
    private Double temperature;
    private Double temperatureMin;
    private Double temperatureMax;
    private Double windSpeed;
    private String windDirection;
    /**
     * Either nested detail may be null; equals, hashCode, toString and the Parcel code all accept
     * a null here.
     */
    private WeatherWinter winterWeather;
    private WeatherSummer summerWeather;

    public Weather() {
    }

    public WeatherSummer getSummerWeather() {
        return summerWeather;
    }

    public void setSummerWeather(WeatherSummer summerWeather) {
        this.summerWeather = summerWeather;
    }

    public Integer getWeatherId() {
        return weatherId;
    }

    public void setWeatherId(Integer weatherId) {
        this.weatherId = weatherId;
    }

    public Long getCityId() {
        return cityId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public String getPublicationCode() {
        return publicationCode;
    }

    public void setPublicationCode(String publicationCode) {
        this.publicationCode = publicationCode;
    }

    public Date getForecastDate() {
        return forecastDate;
    }

    public void setForecastDate(Date forecastDate) {
        this.forecastDate = forecastDate;
    }

    public String getWeatherType() {
        return weatherType;
    }

    public void setWeatherType(String weatherType) {
        this.weatherType = weatherType;
    }

    public String getWeatherStateSymbol() {
        return weatherStateSymbol;
    }

    public void setWeatherStateSymbol(String weatherStateSymbol) {
        this.weatherStateSymbol = weatherStateSymbol;
    }

    public Double getTemperature() {
        return temperature;
    }

    public void setTemperature(Double temperature) {
        this.temperature = temperature;
    }

    public Double getTemperatureMin() {
        return temperatureMin;
    }

    public void setTemperatureMin(Double temperatureMin) {
        this.temperatureMin = temperatureMin;
    }

    public Double getTemperatureMax() {
        return temperatureMax;
    }

    public void setTemperatureMax(Double temperatureMax) {
        this.temperatureMax = temperatureMax;
    }

    public Double getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(Double windSpeed) {
        this.windSpeed = windSpeed;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    public WeatherWinter getWinterWeather() {
        return winterWeather;
    }

    public void setWinterWeather(WeatherWinter winterWeather) {
        this.winterWeather = winterWeather;
    }

    /**
     * Two entries are equal only when every field matches, with the nested winter and summer
     * objects compared by their own equals; Objects.equals treats two nulls as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Weather weather = (Weather) o;
        return Objects.equals(getWeatherId(), weather.getWeatherId())
                && Objects.equals(getCityId(), weather.getCityId())
                && Objects.equals(getPublicationCode(), weather.getPublicationCode())
                && Objects.equals(getForecastDate(), weather.getForecastDate())
                && Objects.equals(getWeatherType(), weather.getWeatherType())
                && Objects.equals(getWeatherStateSymbol(), weather.getWeatherStateSymbol())
                && Objects.equals(getTemperature(), weather.getTemperature())
                && Objects.equals(getTemperatureMin(), weather.getTemperatureMin())
                && Objects.equals(getTemperatureMax(), weather.getTemperatureMax())
                && Objects.equals(getWindSpeed(), weather.getWindSpeed())
                && Objects.equals(getWindDirection(), weather.getWindDirection())
                && Objects.equals(getWinterWeather(), weather.getWinterWeather())
                && Objects.equals(getSummerWeather(), weather.getSummerWeather());
    }

    /**
     * Hashes the same thirteen values that equals compares, so equal entries always hash alike;
     * because the setters change these values, an entry's hash changes when it is mutated.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getWeatherId(), getCityId(), getPublicationCode(), getForecastDate(), getWeatherType(), getWeatherStateSymbol(), getTemperature(), getTemperatureMin(), getTemperatureMax(), getWindSpeed(), getWindDirection(), getWinterWeather(), getSummerWeather());
    }

    @Override
    public String toString() {
        return "Weather{" +
                "weatherId=" + weatherId +
                ", cityId=" + cityId +
                ", publicationCode='" + publicationCode + '\'' +
                ", forecastDate=" + forecastDate +
                ", weatherType='" + weatherType + '\'' +
                ", weatherStateSymbol='" + weatherStateSymbol + '\'' +
                ", temperature=" + temperature +
                ", temperatureMin=" + temperatureMin +
                ", temperatureMax=" + temperatureMax +
                ", windSpeed=" + windSpeed +
                ", windDirection='" + windDirection + '\'' +
                ", winterWeather=" + winterWeather +
                ", summerWeather=" + summerWeather +
                '}';
    }

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Boxed numbers go through writeValue, which stores a type tag and so keeps null distinct from
     * zero; strings use writeString, which also carries null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(this.weatherId);
        parcel.writeValue(this.cityId);
        parcel.writeString(this.publicationCode);
        // A null date is written as -1 and the reader turns -1 back into null, so any date whose
        // getTime() is exactly -1 also reads back as null.
        parcel.writeLong(this.forecastDate != null ? this.forecastDate.getTime() : -1);
        parcel.writeString(this.weatherType);
        parcel.writeString(this.weatherStateSymbol);
        parcel.writeValue(this.temperature);
        parcel.writeValue(this.temperatureMin);
        parcel.writeValue(this.temperatureMax);
        parcel.writeValue(this.windSpeed);
        parcel.writeString(this.windDirection);
        // Each nested detail is written as a Parcelable together with its class name, so the
        // reader can rebuild it or get null back.
        parcel.writeParcelable(this.winterWeather, i);
        parcel.writeParcelable(this.summerWeather, i);
    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them; adding, removing or reordering
     * a field on one side without the other corrupts every later field.
     */
    protected Weather(Parcel in) {
        // readValue returns Object, so each value is cast back to the boxed type that was written;
        // a null that was written comes back as null.
        this.weatherId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.cityId = (Long) in.readValue(Long.class.getClassLoader());
        this.publicationCode = in.readString();
        long tmpForecastDate = in.readLong();
        this.forecastDate = tmpForecastDate == -1 ? null : new Date(tmpForecastDate);
        this.weatherType = in.readString();
        this.weatherStateSymbol = in.readString();
        this.temperature = (Double) in.readValue(Double.class.getClassLoader());
        this.temperatureMin = (Double) in.readValue(Double.class.getClassLoader());
        this.temperatureMax = (Double) in.readValue(Double.class.getClassLoader());
        this.windSpeed = (Double) in.readValue(Double.class.getClassLoader());
        this.windDirection = in.readString();
        // The nested type's class loader lets the stored class name be resolved when the object is
        // rebuilt.
        this.winterWeather = in.readParcelable(WeatherWinter.class.getClassLoader());
        this.summerWeather = in.readParcelable(WeatherSummer.class.getClassLoader());
    }

    /**
     * Used by the Android framework to rebuild a Weather, or an array of them, from a Parcel.
     */
    public static final Parcelable.Creator<Weather> CREATOR = new Parcelable.Creator<Weather>() {
        @Override
        public Weather createFromParcel(Parcel source) {return new Weather(source);}

        @Override
        public Weather[] newArray(int size) {return new Weather[size];}
    };
}
