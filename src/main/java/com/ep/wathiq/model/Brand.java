/*
 * Gson model of one brand with its logo, store count and the countries listed under it. Each
 * country nests its cities, which nest their store locators.
 */
package com.ep.wathiq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Brand implements Serializable {

    @SerializedName("brand_name")
    @Expose
    private String brandName;
    @SerializedName("logo")
    @Expose
    private String logo;
    /**
     * Reads 0 when the key is missing. countries stays null rather than empty.
     */
    @SerializedName("store_count")
    @Expose
    private int storeCount;
    @SerializedName("countries")
    @Expose
    private List<Country> countries = null;

    public String getBrandName() {
        return brandName;
    }

    public String getLogo() {
        return logo;
    }

    public int getStoreCount() {
        return storeCount;
    }

    public List<Country> getCountries() {
        return countries;
    }
}
