package mytrack.com.cartracker.Helper;

import android.Manifest;

public class Statics {
    /**
     * The runtime permissions the app asks for: camera, storage and fine location.
     */
    public static final String[] mPermission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};
}
