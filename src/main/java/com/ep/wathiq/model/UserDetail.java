/*
 * Holds a user's profile and card status as Gson reads them from JSON: name, mobile number, email
 * and country, the current, next and actual card types, card and barcode images, the points still
 * needed to upgrade, and the redeemable point balance. Each field takes its value from the key in
 * its @SerializedName, matched with exact case, so "Current_Card_Type" won't fill from
 * "current_card_type". Getters and setters are the only access, with no checking or conversion.
 */
package com.ep.wathiq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserDetail implements Serializable {

    @SerializedName("Current_Card_Type")
    @Expose
    private String currentCardType;
    @SerializedName("Next_Card_Type")
    @Expose
    private String nextCardType;
    @SerializedName("Actual_Card_Type")
    @Expose
    private String actualCardType;
    /**
     * Kept as a String, so any arithmetic on it needs parsing first: Integer.parseInt("250") gives
     * 250, while a non-numeric or null value throws NumberFormatException.
     */
    @SerializedName("more_point_to_upgrade")
    @Expose
    private String morePointToUpgrade;
    /**
     * These two fields keep the JSON key names, so their accessors are getCard_img and
     * getCard_barcode_img rather than camel case.
     */
    @SerializedName("card_img")
    @Expose
    private String card_img;
    @SerializedName("card_barcode_img")
    @Expose
    private String card_barcode_img;
    @SerializedName("user_name")
    @Expose
    private String userName;
    @SerializedName("mobile_no")
    @Expose
    private String mobileNo;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("country_name")
    @Expose
    private String countryName;
    /**
     * Boxed so an absent "balance_redeem_point" stays null instead of 0; unboxing it directly
     * would throw NullPointerException.
     */
    @SerializedName("balance_redeem_point")
    @Expose
    private Integer balanceRedeemPoint;

    public String getActualCardType() {
        return actualCardType;
    }

    public void setActualCardType(String actualCardType) {
        this.actualCardType = actualCardType;
    }

    public String getMorePointToUpgrade() {
        return morePointToUpgrade;
    }

    public void setMorePointToUpgrade(String morePointToUpgrade) {
        this.morePointToUpgrade = morePointToUpgrade;
    }

    public String getNextCardType() {
        return nextCardType;
    }

    public void setNextCardType(String nextCardType) {
        this.nextCardType = nextCardType;
    }

    public String getCurrentCardType() {
        return currentCardType;
    }

    public void setCurrentCardType(String currentCardType) {
        this.currentCardType = currentCardType;
    }

    public String getCard_img() {
        return card_img;
    }

    public void setCard_img(String card_img) {
        this.card_img = card_img;
    }

    public String getCard_barcode_img() {
        return card_barcode_img;
    }

    public void setCard_barcode_img(String card_barcode_img) {
        this.card_barcode_img = card_barcode_img;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public Integer getBalanceRedeemPoint() {
        return balanceRedeemPoint;
    }

    public void setBalanceRedeemPoint(Integer balanceRedeemPoint) {
        this.balanceRedeemPoint = balanceRedeemPoint;
    }
}
