/*
 * The Gson target for the version check: a Response status beside a VersionResult payload, both
 * read through getters. Either one is null when the JSON lacks its key.
 */
package com.ep.wathiq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Not Serializable, like the VersionResult it wraps.
 */
public class VersionResponse {

    @SerializedName("response")
    @Expose
    private Response response;
    @SerializedName("result")
    @Expose
    private VersionResult result;

    public Response getResponse() {
        return response;
    }

    public VersionResult getResult() {
        return result;
    }
}
