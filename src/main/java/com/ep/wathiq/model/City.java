/*
 * Gson model of a city that points to its country through countryId and nests the store locators
 * in it. storeLocators is the only field with a setter, so code can attach or replace that list
 * after parsing.
 */
package com.ep.wathiq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class City implements Serializable {

    @SerializedName("city_id")
    @Expose
    private int cityId;
    @SerializedName("city_name")
    @Expose
    private String cityName;
    @SerializedName("country_id")
    @Expose
    private int countryId;
    @SerializedName("store_locators")
    @Expose
    private List<StoreLocator> storeLocators = null;

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public int getCountryId() {
        return countryId;
    }

    public List<StoreLocator> getStoreLocators() {
        return storeLocators;
    }

    public void setStoreLocators(List<StoreLocator> storeLocators) {
        this.storeLocators = storeLocators;
    }
}
