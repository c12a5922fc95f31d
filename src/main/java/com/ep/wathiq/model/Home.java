/*
 * Top-level reply for the home data: Gson puts the "response" object in a Response and the
 * "result" object in a HomeResult.
 */
package com.ep.wathiq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Home implements Serializable {

    @SerializedName("response")
    @Expose
    private Response response;
    /**
     * Left null if "result" is absent, so getResult may return null.
     */
    @SerializedName("result")
    @Expose
    private HomeResult result;

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public HomeResult getResult() {
        return result;
    }

    public void setResult(HomeResult result) {
        this.result = result;
    }
}
