/*
 * Gson model of a country with its cities. Building one by hand with the code alone leaves
 * countryId 0 and countryName null.
 */
package com.ep.wathiq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The only constructor takes the country code. Gson builds instances without calling it.
 */
public class Country implements Serializable {

    @SerializedName("country_id")
    @Expose
    private int countryId;
    @SerializedName("country_code")
    @Expose
    private String countryCode;
    @SerializedName("country_name")
    @Expose
    private String countryName;
    /**
     * Stays null when the key is absent, for both parsed and hand-built instances, so check before
     * iterating.
     */
    @SerializedName("cities")
    @Expose
    private List<City> cities = null;

    public Country(String countryCode) {
        this.countryCode = countryCode;
    }

    public int getCountryId() {
        return countryId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public List<City> getCities() {
        return cities;
    }
}
