/*
 * Static helpers that each ask the given Context whether one Android permission is currently held.
 * Each returns true only on PERMISSION_GRANTED; they only check and never request.
 */
package mytrack.com.cartracker.Helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class permissionClass {

    /**
     * checkCallingOrSelfPermission also counts the calling process of an IPC, so inside a binder
     * call the result can reflect the caller's grants.
     */
    public static boolean checkCameraPermission(Context context) {
        int result = context.checkCallingOrSelfPermission(Manifest.permission.CAMERA);
        return result == PackageManager.PERMISSION_GRANTED;

    }

 public static boolean checkFineLocation(Context context) {
        int result = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        return result == PackageManager.PERMISSION_GRANTED;

    }

    public static boolean checkWriteExternalPermission(Context context) {
        int result = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;

    }

    public static boolean checkReadExternalPermission(Context context) {
        int result = context.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Tests ACCESS_COARSE_LOCATION independently of the fine-location check, so either one may be
     * true on its own.
     */
    public static boolean checkCourseLocationPermission(Context context) {
        int result = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        return result == PackageManager.PERMISSION_GRANTED;

    }
    public static boolean checkReadPhonePermission(Context context) {
        int result = context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE);
        return result == PackageManager.PERMISSION_GRANTED;

    }

}
