/*
 * Gson model of a city-to-resort entry whose identity is its cityId alone. Because of this, list
 * and set operations based on equals, such as indexOf or contains, find entries by city.
 */
package com.alsavex.myportal.modules.weather.data.datasource.api.winter.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * One entry of the bundled city-to-resort mapping: the city of a booking and the resort id the
 * winter weather API knows it by. Two entries are equal when their cityId is, so a probe with only
 * cityId set finds its entry in a list.
 */
public class ApiWeatherWinterResort {

    @Expose
    @SerializedName("cityId")
    private Long cityId;

    @Expose
    @SerializedName("resortIdSkiInfo")
    private Long resortIdSkiInfo;

    public Long getCityId() {
        return cityId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public Long getResortIdSkiInfo() {
        return resortIdSkiInfo;
    }

    public void setResortIdSkiInfo(Long resortIdSkiInfo) {
        this.resortIdSkiInfo = resortIdSkiInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so an instance of a subclass is never equal to an
        // instance of this class.
        if (o == null || getClass() != o.getClass()) return false;
        ApiWeatherWinterResort that = (ApiWeatherWinterResort) o;
        // resortIdSkiInfo is not compared: two entries for the same city are equal even with
        // different resorts, and two entries with a null cityId are equal as well.
        return Objects.equals(cityId, that.cityId);
    }

    @Override
    public int hashCode() {
        // Hashes cityId only, matching equals, so a HashSet or HashMap keeps at most one entry per
        // city.
        return Objects.hash(cityId);
    }

    @Override
    public String toString() {
        return "ApiWeatherWinterResort{" +
                "cityId=" + cityId +
                ", resortIdSkiInfo=" + resortIdSkiInfo +
                '}';
    }
}
