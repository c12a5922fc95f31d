/*
 * A request body for wish-list calls, filled through setters and sent as JSON under items, user_id
 * and token.
 */
package com.ep.wathiq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WishListParam implements Serializable {

    /**
     * items travels as a single String, so a list of items has to be turned into text before
     * setItems.
     */
    @SerializedName("items")
    @Expose
    private String items;
    @SerializedName("user_id")
    @Expose
    private int user_id;
    @SerializedName("token")
    @Expose
    private String token;

    public void setItems(String items) {
        this.items = items;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
