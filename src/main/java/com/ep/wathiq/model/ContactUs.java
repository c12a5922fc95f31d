/*
 * Envelope for a contact reply, pairing a Response with a ContactUsResult under the JSON keys
 * "response" and "result"; Gson fills both through the default constructor.
 */
package com.ep.wathiq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContactUs implements Serializable {

    @SerializedName("response")
    @Expose
    private Response response;
    /**
     * Stays null when the payload omits "result".
     */
    @SerializedName("result")
    @Expose
    private ContactUsResult result;

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public ContactUsResult getResult() {
        return result;
    }

    public void setResult(ContactUsResult result) {
        this.result = result;
    }
}
