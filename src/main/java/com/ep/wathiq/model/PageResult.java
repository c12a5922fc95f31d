/*
 * Read-only holder of a page's banner and description, which Gson fills from the page_banner and
 * page_desc JSON keys; a missing key leaves its getter returning null.
 */
package com.ep.wathiq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PageResult implements Serializable {

    @SerializedName("page_banner")
    @Expose
    private String pageBanner;
    @SerializedName("page_desc")
    @Expose
    private String pageDesc;

    public String getPageBanner() {
        return pageBanner;
    }

    public String getPageDesc() {
        return pageDesc;
    }
}
