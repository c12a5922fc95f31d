/*
 * Wraps the deals list. getDeals returns null, not an empty list, when the key is absent.
 */
package com.ep.wathiq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DealResult implements Serializable {

    @SerializedName("deals")
    @Expose
    private List<Deal> deals = null;

    public List<Deal> getDeals() {
        return deals;
    }
}
