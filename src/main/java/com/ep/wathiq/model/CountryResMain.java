/*
 * Wraps a country list reply, in which Gson reads "response" into a Response and "result" into a
 * List of CountryRes.
 */
package com.ep.wathiq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CountryResMain implements Serializable {

    @SerializedName("response")
    @Expose
    private Response response;
    /**
     * A missing "result" leaves this null, while an empty JSON array gives an empty list, so the
     * two cases differ.
     */
    @SerializedName("result")
    @Expose
    private List<CountryRes> result = null;

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public List<CountryRes> getResult() {
        return result;
    }

    public void setResult(List<CountryRes> result) {
        this.result = result;
    }
}
