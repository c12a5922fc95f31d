/*
 * Gson model of a store with its id and name, tied to a city through cityId, which can be matched
 * against City.getCityId. Both ids read 0 when absent.
 */
package com.ep.wathiq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Store implements Serializable {

    @SerializedName("store_id")
    @Expose
    private int storeId;
    @SerializedName("store_name")
    @Expose
    private String storeName;
    @SerializedName("city_id")
    @Expose
    private int cityId;

    public int getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public int getCityId() {
        return cityId;
    }
}
