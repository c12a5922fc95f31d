package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps (play-services-maps), whose map is drawn by Google Play services,
 * which is not on these machines; written from the app's callers, not the library's code.
 * Camera moves are ignored, so an update holds nothing.
 */
public final class CameraUpdate {

    CameraUpdate() {
    }
}
