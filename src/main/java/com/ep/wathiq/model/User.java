/*
 * Gson model of an account. It holds identity and contact details, the card's number, type, serial
 * and images, the profile picture, nationality, country and city, gender and birth date, the point
 * balance with expiry text, three dummy_text fields and the transaction list. Setters exist only
 * for some fields. Serial number, card images, country, country code, city id, the dummy texts and
 * transactions can change only through parsing.
 */
package com.ep.wathiq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class User implements Serializable {

    /**
     * An int, so when the key is absent it reads 0, which callers cannot tell apart from a real id
     * of 0.
     */
    @SerializedName("user_id")
    @Expose
    private int userId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("mobile_number")
    @Expose
    private String mobileNumber;
    @SerializedName("card_number")
    @Expose
    private String cardNumber;
    @SerializedName("card_type")
    @Expose
    private String cardType;
    @SerializedName("serial_number")
    @Expose
    private String serialNumber;
    @SerializedName("card_img")
    @Expose
    private String cardImg;
    @SerializedName("card_barcode_img")
    @Expose
    private String cardBarcodeImg;
    @SerializedName("profile_picture")
    @Expose
    private String profilePicture;
    @SerializedName("nationality")
    @Expose
    private String nationality;
    /**
     * Country and country code are separate strings from two keys. Neither has a setter.
     */
    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("country_code")
    @Expose
    private String countryCode;
    /**
     * Matches against City.getCityId, and reads 0 when the key is missing.
     */
    @SerializedName("city_id")
    @Expose
    private int cityId;
    @SerializedName("gender")
    @Expose
    private String gender;
    /**
     * A raw string in whatever format the server sends. setDateOfBirth stores any value without
     * parsing it.
     */
    @SerializedName("date_of_birth")
    @Expose
    private String dateOfBirth;
    /**
     * An int, so a fractional balance in the JSON makes parsing fail. The setter lets code change
     * the local copy without fetching again.
     */
    @SerializedName("balance_redeem_point")
    @Expose
    private int balanceRedeemPoint;
    /**
     * Free text rather than a date, kept exactly as given.
     */
    @SerializedName("point_expiry_info")
    @Expose
    private String pointExpiryInfo;
    /**
     * The three dummy_text values are read under those keys and have no setters.
     */
    @SerializedName("dummy_text_one")
    @Expose
    private String dummyTextOne;
    @SerializedName("dummy_text_two")
    @Expose
    private String dummyTextTwo;
    @SerializedName("dummy_text_three")
    @Expose
    private String dummyTextThree;
    /**
     * ArrayList rather than List, because the account screen keeps it in an ArrayList field.
     */
    @SerializedName("transactions")
    @Expose
    private ArrayList<Transaction> transactions = null;

    public int getUserId() {
        return userId;
    }

    /**
     * Lets code set or patch the id on a User outside Gson.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getCardImg() {
        return cardImg;
    }

    public String getCardBarcodeImg() {
        return cardBarcodeImg;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public int getCityId() {
        return cityId;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public int getBalanceRedeemPoint() {
        return balanceRedeemPoint;
    }

    public void setBalanceRedeemPoint(int balanceRedeemPoint) {
        this.balanceRedeemPoint = balanceRedeemPoint;
    }

    public String getPointExpiryInfo() {
        return pointExpiryInfo;
    }

    public void setPointExpiryInfo(String pointExpiryInfo) {
        this.pointExpiryInfo = pointExpiryInfo;
    }

    public String getDummyTextOne() {
        return dummyTextOne;
    }

    public String getDummyTextTwo() {
        return dummyTextTwo;
    }

    public String getDummyTextThree() {
        return dummyTextThree;
    }

    /**
     * Returns the list itself, not a copy, so changes made through it alter this User. It is null
     * when the key is absent.
     */
    public ArrayList<Transaction> getTransactions() {
        return transactions;
    }
}
