/*
 * A request body for OTP validation. Callers fill it through setters only, and Gson writes the
 * values as JSON under the annotated snake_case names. With no getters, the values leave this
 * object only through serialization.
 */
package com.ep.wathiq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ValidateOTPParam implements Serializable {

    @SerializedName("mobile_number")
    @Expose
    private String mobile_number;
    @SerializedName("card_number")
    @Expose
    private String card_number;
    /**
     * otp is an int, so an unset otp is sent as 0, and a typed code such as 0123 goes out as 123.
     */
    @SerializedName("otp")
    @Expose
    private int otp;
    @SerializedName("otp_type")
    @Expose
    private String otp_type;
    @SerializedName("token")
    @Expose
    private String token;

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public void setOtp(int otp) {
        this.otp = otp;
    }

    public void setOtp_type(String otp_type) {
        this.otp_type = otp_type;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
