/*
 * Envelope for a user reply: Gson reads "response" into a Response and "result" into a User.
 */
package com.ep.wathiq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserResponse implements Serializable {

    @SerializedName("response")
    @Expose
    private Response response;
    /**
     * Null when the reply carries no "result", so getResult needs a null check before use.
     */
    @SerializedName("result")
    @Expose
    private User result;

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public User getResult() {
        return result;
    }

    public void setResult(User result) {
        this.result = result;
    }
}
