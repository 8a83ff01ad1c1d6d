/*
 * Checks and requests runtime permissions through the AndroidX compat helpers, and reads one
 * permission's result out of the arrays that onRequestPermissionsResult receives.
 */
package com.norvivel.eq.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 权限工具
 */
public class PermissionUtils {
    public static final int LOCATION_REQUEST_CODE = 1;

    public static boolean lacksPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when neither fine nor coarse location is granted.
     */
    public static boolean lacksLocationPermission(Context context) {
        // False as soon as either is granted, so coarse location alone is enough.
        return lacksPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                && lacksPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static void requestPermission(Activity activity, String permission) {
        // Every request made through this overload uses LOCATION_REQUEST_CODE, whatever the
        // permission is.
        requestPermission(activity, LOCATION_REQUEST_CODE, permission, false);
    }

    /**
     * Asks for the permission; the answer comes to onRequestPermissionsResult with requestCode.
     */
    public static void requestPermission(Activity activity, int requestCode, String permission, boolean finishIfDenied) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public static boolean isPermissionGranted(String[] permissions, int[] grantResults, String permission) {
        // The first matching name decides. An empty permissions array, as after a cancelled
        // request, gives false.
        for (int i = 0; i < permissions.length; i++) {
            if (permission.equals(permissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }
}
