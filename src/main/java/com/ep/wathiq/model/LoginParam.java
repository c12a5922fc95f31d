/*
 * Request body for signing in with a mobile number, a password and the token. It is built with
 * setters only and written out by Gson.
 */
package com.ep.wathiq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Each param sends its values under the same names the app hashes into token, so the server can
 * recompute the hash from the body.
 */
public class LoginParam implements Serializable {

    /**
     * A string, so a leading zero or a country prefix is sent exactly as it was set.
     */
    @SerializedName("mobile_number")
    @Expose
    private String mobile_number;
    @SerializedName("password")
    @Expose
    private String password;
    @SerializedName("token")
    @Expose
    private String token;

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
