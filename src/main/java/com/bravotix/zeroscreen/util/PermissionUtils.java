/*
 * Checks and requests the external storage read and write permissions for an activity;
 * requestPermission asks only when isGetPermission reports a missing grant.
 */
package com.bravotix.zeroscreen.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {
    public static final String TAG = "PermissionUtils";
    public static final int REQUEST_CODE_ASK_PERMISSION = 1;

    public static boolean isGetPermission(Activity activity) {
        boolean isHasPermission = true;
        // Below Android M, permissions are granted at install time, so the check returns true
        // without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result1 = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            int result2 = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // If either permission is missing the result is false, and both permissions are then
            // requested together.
            if (result1 != PackageManager.PERMISSION_GRANTED || result2 != PackageManager.PERMISSION_GRANTED) {
                isHasPermission = false;
            }
        }
        return isHasPermission;
    }

    public static void requestPermission(Activity activity) {
        if (!isGetPermission(activity)) {
            ZLog.d(TAG, "requestPermission---");
            // The user's answer arrives asynchronously in the activity's
            // onRequestPermissionsResult, tagged with REQUEST_CODE_ASK_PERMISSION.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSION);
        }
    }
}
