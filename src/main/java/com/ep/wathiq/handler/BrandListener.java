/*
 * Single-method callback that receives the brand the user selected.
 */
package com.ep.wathiq.handler;

import com.ep.wathiq.model.Brand;

public interface BrandListener {
    public void onBrandSelected(Brand brand);
}
