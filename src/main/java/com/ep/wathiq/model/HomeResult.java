/*
 * Gson model of one combined payload. It holds banners, advertisements, a promotion and an instore
 * block, the user detail, the country, city and store lists, three social links, a WhatsApp number
 * and a share link. Every field is read-only and stays null when its key is absent, so each
 * getter's result needs its own check.
 */
package com.ep.wathiq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HomeResult implements Serializable {

    @SerializedName("banners")
    @Expose
    private List<Banner> banners = null;
    @SerializedName("advertisements")
    @Expose
    private List<Advertisement> advertisements = null;
    @SerializedName("promotion")
    @Expose
    private Promotion promotion;
    @SerializedName("instore")
    @Expose
    private Instore instore;
    /**
     * Typed as UserDetail, a different class from the User model.
     */
    @SerializedName("user_detail")
    @Expose
    private UserDetail userDetail;
    @SerializedName("countries")
    @Expose
    private List<Country> countries = null;
    @SerializedName("cities")
    @Expose
    private List<City> cities = null;
    @SerializedName("stores")
    @Expose
    private List<Store> stores = null;
    /**
     * The social links are plain strings. Nothing here checks that they are well-formed URLs.
     */
    @SerializedName("facebook_url")
    @Expose
    private String facebookUrl;
    @SerializedName("twitter_url")
    @Expose
    private String twitterUrl;
    @SerializedName("instagram_url")
    @Expose
    private String instagramUrl;
    /**
     * Kept as a string, so any leading zero or plus sign in it survives parsing.
     */
    @SerializedName("whatsapp_no")
    @Expose
    private String whatsappNo;
    @SerializedName("share_url")
    @Expose
    private String shareUrl;

    public List<Banner> getBanners() {
        return banners;
    }

    public List<Advertisement> getAdvertisements() {
        return advertisements;
    }

    public Promotion getPromotion() {
        return promotion;
    }

    public Instore getInstore() {
        return instore;
    }

    public UserDetail getUserDetail() {
        return userDetail;
    }

    public List<Country> getCountries() {
        return countries;
    }

    public List<City> getCities() {
        return cities;
    }

    public List<Store> getStores() {
        return stores;
    }

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public String getTwitterUrl() {
        return twitterUrl;
    }

    public String getInstagramUrl() {
        return instagramUrl;
    }

    public String getWhatsappNo() {
        return whatsappNo;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
