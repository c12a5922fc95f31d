/*
 * Holds two Office lists, split by the "corporate" and "regional" JSON keys, which Gson fills from
 * arrays.
 */
package com.ep.wathiq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ContactUsResult implements Serializable {

    @SerializedName("corporate")
    @Expose
    private List<Office> corporate = null;
    @SerializedName("regional")
    @Expose
    private List<Office> regional = null;

    public List<Office> getCorporate() {
        return corporate;
    }

    public void setCorporate(List<Office> corporate) {
        this.corporate = corporate;
    }

    public List<Office> getRegional() {
        return regional;
    }

    public void setRegional(List<Office> regional) {
        this.regional = regional;
    }
}
