package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps (see MapView in the folder above): a marker on the map, fixed as its
 * options were when it was added.
 */
public class Marker {
    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions options) {
        this.position = options.position;
        this.title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
