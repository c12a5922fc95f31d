package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps (play-services-maps), whose map is drawn by Google Play services,
 * which is not on these machines; written from the app's callers, not the library's code.
 * Camera moves are ignored, so bounds keep none of the points included.
 */
public final class LatLngBounds {

    private LatLngBounds() {
    }

    public static final class Builder {

        public Builder include(LatLng point) {
            return this;
        }

        public LatLngBounds build() {
            // Builds even with no points included, where the library throws.
            return new LatLngBounds();
        }
    }
}
