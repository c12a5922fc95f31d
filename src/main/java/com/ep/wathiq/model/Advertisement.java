/*
 * Holds one banner entry as Gson maps it from JSON, with each field bound to its snake_case key
 * through @SerializedName and reached only through getters and setters. A key absent from the
 * payload leaves its field null.
 */
package com.ep.wathiq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Advertisement implements Serializable{

    /**
     * These four keys match Banner's exactly, so the same JSON object can be read into either
     * class.
     */
    @SerializedName("banner_type")
    @Expose
    private String bannerType;
    @SerializedName("banner_img")
    @Expose
    private String bannerImg;
    @SerializedName("navigate_to")
    @Expose
    private String navigateTo;
    @SerializedName("navigate_detail")
    @Expose
    private String navigateDetail;

    public String getBannerType() {
        return bannerType;
    }

    public void setBannerType(String bannerType) {
        this.bannerType = bannerType;
    }

    public String getBannerImg() {
        return bannerImg;
    }

    public void setBannerImg(String bannerImg) {
        this.bannerImg = bannerImg;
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
