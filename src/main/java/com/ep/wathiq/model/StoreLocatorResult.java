/*
 * The top of the store locator tree: brands, then countries, cities and store locators. getBrands
 * is null when the key is absent.
 */
package com.ep.wathiq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StoreLocatorResult implements Serializable {

    @SerializedName("brands")
    @Expose
    private List<Brand> brands = null;

    public List<Brand> getBrands() {
        return brands;
    }
}
