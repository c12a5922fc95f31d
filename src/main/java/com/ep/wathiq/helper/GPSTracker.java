/*
 * Reads one last known fix when it is constructed and keeps it. It never asks for updates, so the
 * values stay a snapshot from construction time. Callers check canGetLocation before reading
 * latitude and longitude, which stay 0.0 when no fix was found. They can call showSettingsAlert to
 * send the user to the system location settings.
 */
package com.ep.wathiq.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.ep.wathiq.R;

/**
 * The device's last known position, from the GPS or else the network provider.
 */
public class GPSTracker {

    private final Context mContext;
    private boolean canGetLocation = false;
    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        mContext = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // GPS is tried first. The network provider is tried only when GPS is disabled or holds
            // no stored fix, and the first non-null fix wins.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location location = locationManager.isProviderEnabled(provider) ? locationManager.getLastKnownLocation(provider) : null;
                if (location != null) {
                    canGetLocation = true;
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    break;
                }
            }
        } catch (SecurityException e) {
            // getLastKnownLocation throws SecurityException when location permission is missing.
            // The trace is printed and canGetLocation stays false.
            e.printStackTrace();
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Offers to open the location settings.
     */
    public void showSettingsAlert() {
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.location)
                .setMessage(R.string.turn_on_location)
                .setPositiveButton(R.string.open_location_settings, (dialog, which) -> mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel())
                .show();
    }
}
