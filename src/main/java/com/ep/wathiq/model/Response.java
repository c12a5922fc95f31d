/*
 * The status block with status, message and code, read-only after parsing.
 */
package com.ep.wathiq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The status block every envelope carries. Code holds the server's message code, such as E0116.
 */
public class Response implements Serializable {

    /**
     * A Boolean wrapper, so it is null when the key is missing. Compare with Boolean.TRUE.equals
     * rather than unboxing it.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("code")
    @Expose
    private String code;

    public Boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }
}
