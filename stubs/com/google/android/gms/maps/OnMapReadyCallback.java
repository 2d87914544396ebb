package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps (see MapView in this folder).
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
