/*
 * Request body for a feedback message. It carries the sender's name, email, phone and country
 * code, the subject and text, the user id, a device description and the token. It is write-only:
 * it is built with setters and written out by Gson.
 */
package com.ep.wathiq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeedbackParam implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("subject")
    @Expose
    private String subject;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("country_code")
    @Expose
    private String country_code;
    /**
     * An int, so when no id is set the field is still written, as 0.
     */
    @SerializedName("user_id")
    @Expose
    private int user_id;
    /**
     * One free-form string. Any structure inside it is up to the caller that builds it.
     */
    @SerializedName("device_detail")
    @Expose
    private String device_detail;
    @SerializedName("token")
    @Expose
    private String token;

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setDevice_detail(String device_detail) {
        this.device_detail = device_detail;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
