/*
 * Envelope for a gift voucher reply, with Gson reading "response" into Response and "result" into
 * GiftVoucherResult.
 */
package com.ep.wathiq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Unlike the sibling envelopes it does not implement Serializable, so it can't be passed through
 * Java serialization.
 */
public class GiftVoucherResponse {

    @SerializedName("response")
    @Expose
    private Response response;
    @SerializedName("result")
    @Expose
    private GiftVoucherResult result = null;

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public GiftVoucherResult getResult() {
        return result;
    }

    public void setResult(GiftVoucherResult result) {
        this.result = result;
    }
}
