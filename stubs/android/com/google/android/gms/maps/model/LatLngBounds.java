package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps (play-services-maps), whose map is drawn by Google Play services,
 * which is not on these machines; written from the app's callers, not the library's code.
 * The smallest box holding the included points (no wrapping across the 180th meridian).
 */
public final class LatLngBounds {

    final LatLng southwest;
    final LatLng northeast;

    private LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static final class Builder {

        private double south = Double.POSITIVE_INFINITY;
        private double west = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double east = Double.NEGATIVE_INFINITY;

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            west = Math.min(west, point.longitude);
            north = Math.max(north, point.latitude);
            east = Math.max(east, point.longitude);
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
