/*
 * Gson model of one account transaction. It holds the number, date, branch, type and category, the
 * total amount with its currency, and the earned, bonus and total points.
 */
package com.ep.wathiq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Transaction implements Serializable {

    @SerializedName("transaction_number")
    @Expose
    private String transactionNumber;
    /**
     * Kept as the server's string, with no parsing or time zone applied here.
     */
    @SerializedName("transaction_date")
    @Expose
    private String transactionDate;
    @SerializedName("branch_name")
    @Expose
    private String branchName;
    @SerializedName("transaction_type")
    @Expose
    private String transactionType;
    @SerializedName("transaction_category")
    @Expose
    private String transactionCategory;
    /**
     * Double and Integer wrappers, unlike the primitives in other models. A missing or null amount
     * or point reads as null, so unboxing it, as in adding getEarnedPoint to an int, throws
     * NullPointerException without a check.
     */
    @SerializedName("total_amount")
    @Expose
    private Double totalAmount;
    @SerializedName("currency_code")
    @Expose
    private String currencyCode;
    @SerializedName("earned_point")
    @Expose
    private Integer earnedPoint;
    @SerializedName("bonus_point")
    @Expose
    private Integer bonusPoint;
    /**
     * Read as sent. Nothing here adds the earned and bonus points into it.
     */
    @SerializedName("total_point")
    @Expose
    private Integer totalPoint;

    public String getTransactionNumber() {
        return transactionNumber;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public String getTransactionCategory() {
        return transactionCategory;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public Integer getEarnedPoint() {
        return earnedPoint;
    }

    public Integer getBonusPoint() {
        return bonusPoint;
    }

    public Integer getTotalPoint() {
        return totalPoint;
    }
}
