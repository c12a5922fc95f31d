/*
 * Models one promotion deal read by Gson, binding six fields to the JSON keys "deal_id",
 * "deal_title", "banner_img", "deal_type", "navigate_to" and "navigate_detail". It shares those
 * keys and types with Instore, so both can parse the same object.
 */
package com.ep.wathiq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Promotion implements Serializable{

    /**
     * Integer rather than int lets an absent id stay null instead of defaulting to 0, so code that
     * unboxes it must check for null first.
     */
    @SerializedName("deal_id")
    @Expose
    private Integer dealId;
    @SerializedName("deal_title")
    @Expose
    private String dealTitle;
    @SerializedName("banner_img")
    @Expose
    private String bannerImg;
    /**
     * dealType is a free string, and this class enforces no set of allowed values.
     */
    @SerializedName("deal_type")
    @Expose
    private String dealType;
    @SerializedName("navigate_to")
    @Expose
    private String navigateTo;
    @SerializedName("navigate_detail")
    @Expose
    private String navigateDetail;

    public Integer getDealId() {
        return dealId;
    }

    public void setDealId(Integer dealId) {
        this.dealId = dealId;
    }

    public String getDealTitle() {
        return dealTitle;
    }

    public void setDealTitle(String dealTitle) {
        this.dealTitle = dealTitle;
    }

    public String getBannerImg() {
        return bannerImg;
    }

    public void setBannerImg(String bannerImg) {
        this.bannerImg = bannerImg;
    }

    public String getDealType() {
        return dealType;
    }

    public void setDealType(String dealType) {
        this.dealType = dealType;
    }

    public String getNavigateTo() {
        return navigateTo;
    }

    public void setNavigateTo(String navigateTo) {
        this.navigateTo = navigateTo;
    }

    public String getNavigateDetail() {
        return navigateDetail;
    }

    public void setNavigateDetail(String navigateDetail) {
        this.navigateDetail = navigateDetail;
    }
}
