/*
 * Gson model of one deal with its title, banner image, validity, where it applies and a
 * navigate_to and navigate_detail pair. It also holds the brand and the cities and stores it
 * covers. All fields are read-only after parsing.
 */
package com.ep.wathiq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Deal implements Serializable {

    /**
     * Reads 0 when the key is absent.
     */
    @SerializedName("deal_id")
    @Expose
    private int dealId;
    @SerializedName("deal_title")
    @Expose
    private String dealTitle;
    @SerializedName("banner_img")
    @Expose
    private String bannerImg;
    /**
     * Kept as the raw string from the JSON and never parsed here, so any date handling happens in
     * the caller.
     */
    @SerializedName("valid_upto")
    @Expose
    private String validUpto;
    @SerializedName("applicable_in")
    @Expose
    private String applicableIn;
    @SerializedName("navigate_to")
    @Expose
    private String navigateTo;
    /**
     * Kept as a plain string whatever navigateTo holds. Its meaning depends on the code that reads
     * both values together.
     */
    @SerializedName("navigate_detail")
    @Expose
    private String navigateDetail;
    @SerializedName("brand")
    @Expose
    private Brand brand;
    @SerializedName("cities")
    @Expose
    private List<City> cities = null;
    @SerializedName("stores")
    @Expose
    private List<Store> stores = null;

    public int getDealId() {
        return dealId;
    }

    public String getDealTitle() {
        return dealTitle;
    }

    public String getBannerImg() {
        return bannerImg;
    }

    public String getValidUpto() {
        return validUpto;
    }

    public String getApplicableIn() {
        return applicableIn;
    }

    public String getNavigateTo() {
        return navigateTo;
    }

    public String getNavigateDetail() {
        return navigateDetail;
    }

    public Brand getBrand() {
        return brand;
    }

    public List<City> getCities() {
        return cities;
    }

    public List<Store> getStores() {
        return stores;
    }
}
