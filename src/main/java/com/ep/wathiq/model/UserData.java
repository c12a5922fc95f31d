/*
 * A plain Gson-mapped holder whose three fields are read and written under the JSON names user_id,
 * card_no and mobile. Its getters and setters only copy values and never check them.
 */
package com.ep.wathiq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Carries the card and mobile number, and later the user id, between the register, OTP and password
 * screens as a Serializable argument.
 */
public class UserData implements Serializable {

    /**
     * user_id is a primitive int, so it reads 0 until a setter or the parsed JSON fills it in, and
     * a missing key also gives 0.
     */
    @SerializedName("user_id")
    @Expose
    private int user_id;
    @SerializedName("card_no")
    @Expose
    private String card_no;
    @SerializedName("mobile")
    @Expose
    private String mobile;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
