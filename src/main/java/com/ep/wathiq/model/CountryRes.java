/*
 * Gson model of a country entry with only a name and an ISO code. The code comes from
 * country_code_iso, not from country_code.
 */
package com.ep.wathiq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CountryRes implements Serializable {

    @SerializedName("country_name")
    @Expose
    private String countryName;
    @SerializedName("country_code_iso")
    @Expose
    private String countryCodeISO;

    public String getCountryName() {
        return countryName;
    }

    public String getCountryCodeISO() {
        return countryCodeISO;
    }
}
