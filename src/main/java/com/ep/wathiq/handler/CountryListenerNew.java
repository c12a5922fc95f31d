/*
 * Country selection callback that receives a CountryRes instead of a Country.
 */
package com.ep.wathiq.handler;

import com.ep.wathiq.model.CountryRes;

public interface CountryListenerNew {
    public void onCountrySelected(CountryRes country);
}
