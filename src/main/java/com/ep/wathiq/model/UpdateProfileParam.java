/*
 * Request body for changing a user's profile picture, with a getter and setter for each field,
 * written by Gson under snake_case keys.
 */
package com.ep.wathiq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpdateProfileParam implements Serializable {

    @SerializedName("user_id")
    @Expose
    private int user_id;
    /**
     * Sent as whatever string the caller sets. This class neither encodes nor checks it.
     */
    @SerializedName("profile_image")
    @Expose
    private String profile_image;
    @SerializedName("token")
    @Expose
    private String token;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
