/*
 * Holds the summer-only readings for a forecast entry: precipitation probability, humidity, UV
 * index, and sunrise and sunset times. The percent getters multiply the stored probability and
 * humidity by 100, so those values are expected as fractions. Equality, hashing and the Parcel
 * round trip follow the same pattern as the parent Weather object, with writeToParcel and the
 * Parcel constructor sharing one field order.
 */
package com.alsavex.myportal.modules.weather.domain.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.Objects;

public class WeatherSummer implements Parcelable {
    private Integer weatherId;
    private Double precipitationProbability;
    private Double humidity;
    private Double uvIndex;
    private Date sunrise;
    private Date sunset;

    public WeatherSummer() {
    }


    public Integer getWeatherId() {
        return weatherId;
    }

    public void setWeatherId(Integer weatherId) {
        this.weatherId = weatherId;
    }

    public Double getPrecipitationProbability() {
        return precipitationProbability;
    }

    public void setPrecipitationProbability(Double precipitationProbability) {
        this.precipitationProbability = precipitationProbability;
    }

    /**
     * Computed on each call and neither stored nor parcelled: 0.5 gives 50.0, and a missing
     * probability gives 0.0, so a caller cannot tell "unknown" from "0%".
     */
    public Double getPrecipitationProbabilityPercent() {
        if (precipitationProbability != null) {
            return precipitationProbability * 100;
        } else {
            return 0d;
        }
    }

    public Double getHumidity() {
        return humidity;
    }

    /**
     * Uses the same scaling as the probability: 0.25 gives 25.0, and null gives 0.0.
     */
    public Double getHumidityPercent() {
        if (humidity != null) {
            return humidity * 100;
        } else {
            return 0d;
        }
    }

    public void setHumidity(Double humidity) {
        this.humidity = humidity;
    }

    public Double getUvIndex() {
        return uvIndex;
    }

    public void setUvIndex(Double uvIndex) {
        this.uvIndex = uvIndex;
    }

    public Date getSunrise() {
        return sunrise;
    }

    public void setSunrise(Date sunrise) {
        this.sunrise = sunrise;
    }

    public Date getSunset() {
        return sunset;
    }

    public void setSunset(Date sunset) {
        this.sunset = sunset;
    }

    /**
     * Compares all six fields with Objects.equals, so nulls on both sides count as equal;
     * Weather.equals uses this when it compares its nested summer object.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WeatherSummer that = (WeatherSummer) o;
        return Objects.equals(getWeatherId(), that.getWeatherId())
                && Objects.equals(getPrecipitationProbability(), that.getPrecipitationProbability())
                && Objects.equals(getHumidity(), that.getHumidity())
                && Objects.equals(getUvIndex(), that.getUvIndex())
                && Objects.equals(getSunrise(), that.getSunrise())
                && Objects.equals(getSunset(), that.getSunset());
    }

    /**
     * Built from the same six values that equals compares, so equal objects always have the same
     * hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getWeatherId(), getPrecipitationProbability(), getHumidity(), getUvIndex(), getSunrise(), getSunset());
    }

    @Override
    public String toString() {
        return "WeatherSummer{" +
                "weatherId=" + weatherId +
                ", precipitationProbability=" + precipitationProbability +
                ", humidity=" + humidity +
                ", uvIndex=" + uvIndex +
                ", sunrise=" + sunrise +
                ", sunset=" + sunset +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(this.weatherId);
        parcel.writeValue(this.precipitationProbability);
        parcel.writeValue(this.humidity);
        parcel.writeValue(this.uvIndex);
        // Sunrise and sunset use -1 as the null marker and are read back to null in the
        // constructor below; both sides must keep the sunrise-then-sunset order.
        parcel.writeLong(this.sunrise != null ? this.sunrise.getTime() : -1);
        parcel.writeLong(this.sunset != null ? this.sunset.getTime() : -1);
    }

    /**
     * Mirrors writeToParcel field for field; the three Double values come back through readValue,
     * so nulls survive the round trip.
     */
    protected WeatherSummer(Parcel in) {
        this.weatherId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.precipitationProbability = (Double) in.readValue(Double.class.getClassLoader());
        this.humidity = (Double) in.readValue(Double.class.getClassLoader());
        this.uvIndex = (Double) in.readValue(Double.class.getClassLoader());
        long tmpSunrise = in.readLong();
        this.sunrise = tmpSunrise == -1 ? null : new Date(tmpSunrise);
        long tmpSunset = in.readLong();
        this.sunset = tmpSunset == -1 ? null : new Date(tmpSunset);
    }

    /**
     * Lets the framework rebuild this object when Weather reads its nested summer Parcelable.
     */
    public static final Parcelable.Creator<WeatherSummer> CREATOR = new Parcelable.Creator<WeatherSummer>() {
        @Override
        public WeatherSummer createFromParcel(Parcel source) {return new WeatherSummer(source);}

        @Override
        public WeatherSummer[] newArray(int size) {return new WeatherSummer[size];}
    };
}
