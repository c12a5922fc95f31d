/*
 * Holds in-memory, app-wide state for the process: the last home result, a country code that
 * CityFragment reads when the signed-in user has none stored, and a card-reload flag.
 */
package com.ep.wathiq.application;

import android.app.Application;

import com.ep.wathiq.model.HomeResult;

public class WathiqApp extends Application {

    private HomeResult homeResult;
    private String countryCode;
    /**
     * Starts true, so isReloadCard reports true until something calls setReloadCard(false).
     */
    private boolean reloadCard = true;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public HomeResult getHomeResult() {
        return homeResult;
    }

    public void setHomeResult(HomeResult homeResult) {
        this.homeResult = homeResult;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public boolean isReloadCard() {
        return reloadCard;
    }

    public void setReloadCard(boolean reloadCard) {
        this.reloadCard = reloadCard;
    }
}
