/*
 * Envelope for a deal reply, binding the JSON "response" object to Response and "result" to
 * DealResult.
 */
package com.ep.wathiq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable lets the whole object go through Java serialization, which works only if Response
 * and DealResult are serializable too when non-null.
 */
public class DealMain implements Serializable {

    @SerializedName("response")
    @Expose
    private Response response;
    @SerializedName("result")
    @Expose
    private DealResult result;

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public DealResult getResult() {
        return result;
    }

    public void setResult(DealResult result) {
        this.result = result;
    }
}
