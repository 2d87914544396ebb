package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps (see MapView in the folder above): a marker's image, which the stand-in
 * map does not draw.
 */
public class BitmapDescriptor {
}
