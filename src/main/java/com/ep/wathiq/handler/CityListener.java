/*
 * Single-method callback that receives the city the user selected.
 */
package com.ep.wathiq.handler;

import com.ep.wathiq.model.City;

public interface CityListener {
    public void onCitySelected(City city);
}
