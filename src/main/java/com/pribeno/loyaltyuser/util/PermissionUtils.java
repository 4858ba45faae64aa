package com.pribeno.loyaltyuser.util;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * Asks for runtime permissions; the answer comes to the activity's onRequestPermissionsResult with
 * the given request code.
 */
public class PermissionUtils {

    public static void RequestPermissions(Activity activity, int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
