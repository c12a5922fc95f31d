/*
 * Gson model of a gift voucher with its serial number, amount and currency, start and end dates,
 * message, barcode image and used flag. All of it is read-only.
 */
package com.ep.wathiq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GiftVoucher implements Serializable {

    @SerializedName("serial_no")
    @Expose
    private String serialNo;
    /**
     * An int, so a fractional amount such as 10.5 in the JSON makes Gson's parse fail rather than
     * round.
     */
    @SerializedName("amount")
    @Expose
    private int amount;
    @SerializedName("currency_code")
    @Expose
    private String currencyCode;
    @SerializedName("start_date")
    @Expose
    private String startDate;
    @SerializedName("end_date")
    @Expose
    private String endDate;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("barcode_img")
    @Expose
    private String barcodeImg;
    /**
     * A Boolean wrapper, null when the key is missing. Unboxing getIsUsed without a null check
     * throws NullPointerException.
     */
    @SerializedName("is_used")
    @Expose
    private Boolean isUsed;

    public String getSerialNo() {
        return serialNo;
    }

    public int getAmount() {
        return amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getMessage() {
        return message;
    }

    public String getBarcodeImg() {
        return barcodeImg;
    }

    public Boolean getIsUsed() {
        return isUsed;
    }
}
