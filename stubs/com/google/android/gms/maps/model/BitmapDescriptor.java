package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps (see MapView in the folder above): names a marker's image resource.
 */
public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
