package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps (see MapView in the folder above).
 */
public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
