/*
 * Envelope for the store locator reply, pairing a Response under "response" with a
 * StoreLocatorResult under "result", both filled by Gson.
 */
package com.ep.wathiq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StoreLocatorMain implements Serializable {

    @SerializedName("response")
    @Expose
    private Response response;
    /**
     * Null when the payload lacks "result" or holds JSON null there.
     */
    @SerializedName("result")
    @Expose
    private StoreLocatorResult result;

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public StoreLocatorResult getResult() {
        return result;
    }

    public void setResult(StoreLocatorResult result) {
        this.result = result;
    }
}
