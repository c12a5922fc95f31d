/*
 * Request body for a password change, filled through setters and written by Gson under the
 * snake_case keys shown. It has no getters.
 */
package com.ep.wathiq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChangePasswordParam implements Serializable {

    /**
     * A primitive int is always written, so if the id is never set it goes out as 0.
     */
    @SerializedName("user_id")
    @Expose
    private int user_id;
    @SerializedName("password")
    @Expose
    private String password;
    @SerializedName("old_password")
    @Expose
    private String old_password;
    @SerializedName("token")
    @Expose
    private String token;

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setOld_password(String old_password) {
        this.old_password = old_password;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
