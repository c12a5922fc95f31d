/*
 * Single-method callback that receives the country the user selected.
 */
package com.ep.wathiq.handler;

import com.ep.wathiq.model.Country;

public interface CountryListener {
    public void onCountrySelected(Country country);
}
