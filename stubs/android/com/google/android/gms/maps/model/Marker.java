package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps (play-services-maps), whose map is drawn by Google Play services,
 * which is not on these machines; written from the app's callers, not the library's code.
 * A marker keeps the position, title and snippet of the options it was added with.
 */
public final class Marker {

    private final LatLng position;
    private final String title;
    private final String snippet;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
