/*
 * Request body that links a device and its push token to a user, written by Gson under snake_case
 * keys. Each value can be read back through its getter after it is set.
 */
package com.ep.wathiq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Has getters as well as setters because Kotlin only offers property syntax for a getter and setter
 * pair.
 */
public class DeviceTokenParam implements Serializable {

    /**
     * A primitive int is always written, so a body built without setUser_id sends 0.
     */
    @SerializedName("user_id")
    @Expose
    private int user_id;
    @SerializedName("device_id")
    @Expose
    private String device_id;
    /**
     * A free string. Nothing here limits which device types are accepted.
     */
    @SerializedName("device_type")
    @Expose
    private String device_type;
    /**
     * Stored exactly as given. This class neither fetches nor checks the push token.
     */
    @SerializedName("push_token")
    @Expose
    private String push_token;
    @SerializedName("token")
    @Expose
    private String token;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getPush_token() {
        return push_token;
    }

    public void setPush_token(String push_token) {
        this.push_token = push_token;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
