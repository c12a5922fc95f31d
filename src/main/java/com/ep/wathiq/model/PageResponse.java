package com.ep.wathiq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PageResponse implements Serializable {

    @SerializedName("response")
    @Expose
    private Response response;
    @SerializedName("result")
    @Expose
    private PageResult result;

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public PageResult getResult() {
        return result;
    }

    public void setResult(PageResult result) {
        this.result = result;
    }
}
