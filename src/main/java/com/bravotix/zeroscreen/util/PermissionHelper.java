/*
 * Checks and requests runtime permissions, combining static checks over one shared permission set
 * with per-instance state for a storage request and a settings dialog. checkAllPermission grows
 * the static mPermissionList, and checkPermissionShouldRequest reads that same set, so it only
 * sees weather and location entries after checkAllPermission has added them.
 * checkWriteStoragePermission raises the request flag when it launches the system prompt, and the
 * settings dialog clears that flag and raises the setting flag.
 */
package com.bravotix.zeroscreen.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.launcher.util.ItelUtils;
import app.util.CommonUtils;
import com.bravotix.zeroscreen.activity.PermissionActivity;
import com.bravotix.zeroscreen.view.ZsDialog;
import com.transsion.itel.launcher.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionHelper {

    public static final int MANAGE_ACCESS_REQUEST_CODE = 999;
    /**
     * Static and shared by every caller. It starts empty, and this class only ever adds entries to
     * it, never removes them.
     */
    public static Set<String> mPermissionList = new HashSet<String>() {
    };

    /**
     * True once checkWriteStoragePermission has launched the system prompt. False when that prompt
     * failed or when the settings dialog was built.
     */
    private boolean toRequestPermission = false;
    /**
     * Becomes true only when the settings button in the dialog is tapped, and nothing here resets
     * it.
     */
    private boolean toSettingPermission = false;

    public void setRequestPermission(boolean value) {
        toRequestPermission = value;
    }

    public void setSettingPermission(boolean value) {
        toSettingPermission = value;
    }

    public boolean getRequestPermission() {
        return toRequestPermission;
    }

    public boolean getSettingPermission() {
        return toSettingPermission;
    }

    private boolean mCanDeny = false;

    public void setCanDeny(boolean value) {
        mCanDeny = value;
    }

    /**
     * Returns false at the first permission in mPermissionList that is not granted, and true
     * otherwise, including for an empty set. With hasTemperature true and a non-empty weather
     * permission name, the weather, fine and coarse location permissions are added first and stay
     * in the set. Later calls with hasTemperature false therefore still check them.
     */
    public static boolean checkAllPermission(Context mContext, boolean hasTemperature) {
        final String TEMPERATURE_PERMISSION = DeviceUtil.getWeatherPermission(mContext);
        if (!TextUtils.isEmpty(TEMPERATURE_PERMISSION) && hasTemperature) {
            mPermissionList.add(TEMPERATURE_PERMISSION);
            mPermissionList.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
            mPermissionList.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        for (String pers : mPermissionList) {
            if (ContextCompat.checkSelfPermission(mContext, pers) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fine and coarse location must both be granted; either one alone gives false.
     */
    public static boolean checkLocationPermission(Context mContext) {
        return ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkWeatherPermission(Context mContext) {
        final String TEMPERATURE_PERMISSION = DeviceUtil.getWeatherPermission(mContext);
        // A null or empty permission name from DeviceUtil counts as not granted.
        if (TextUtils.isEmpty(TEMPERATURE_PERMISSION)) {
            return false;
        }

        if (ContextCompat.checkSelfPermission(mContext, TEMPERATURE_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * The last dialog built by showSettingDialog, which dismissDialog and the showing guard both
     * act on.
     */
    private ZsDialog mZsDialog;

    public static void requestOverlayPermissions(Context context) {
        try {
            // Nothing is launched unless ItelUtils.isSupported. NEW_TASK is needed because context
            // may not be an Activity, and any failure to start is logged and swallowed.
            if (ItelUtils.isSupported){
                Intent intent = new Intent(context, PermissionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            CommonUtils.zLogErrorException("Exception: ", e, "requestOverlayPermissions");
        }
    }

    private void dismissDialog() {
        if (mZsDialog != null) {
            Dialog dialog = mZsDialog.getDialog();
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * Tries the custom permission-details action, with the package name under the extra
     * "packagename". Only if that call throws does it fall back to the standard app details
     * screen, addressed by a package: URI. The fallback runs outside the try, so an exception
     * there reaches the caller.
     */
    public static void goAppDetailSettings(Context context) {
        try {
            Intent intent = new Intent("com.android.setting.ACTION_GET_PERMISSION_DETAILS");
            intent.putExtra("packagename", context.getPackageName());
            BaseCardUtils.startActivity(context, intent);
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            BaseCardUtils.startActivity(context, intent);
        }
    }

    private void showSettingDialog(final Activity activity) {
        // Returns early while the previous dialog is still showing, so repeated calls never stack
        // dialogs.
        if (mZsDialog != null) {
            Dialog dialog = mZsDialog.getDialog();
            if (dialog != null) {
                if (dialog.isShowing()) {
                    return;
                }
            }
        }

        // From here on, getRequestPermission reads false until another prompt is launched.
        setRequestPermission(false);

        mZsDialog = new ZsDialog.Builder(activity)
                .setMessageId(R.string.error_message_permisson)
                .setPositiveButton(R.string.permission_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Raised before the settings screen opens, so getSettingPermission reads
                        // true when the user comes back.
                        setSettingPermission(true);
                        goAppDetailSettings(activity);
                    }
                })
                .setNegativeButton(R.string.no_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissDialog();
                    }
                }).build();

        Dialog dialog = mZsDialog.getDialog();
        if (dialog != null) {
            // With cancelable set to false, back presses and outside taps do not cancel the
            // dialog.
            dialog.setCancelable(false);
        }
    }

    /**
     * Returns false as soon as any permission in the set has a value of 2 or more stored in
     * ZsSpUtil under its own name. An empty set gives true.
     */
    public static boolean checkPermissionShouldRequest() {
        boolean shouldRequest = true;
        for(String permissionKey : mPermissionList) {
            int timeAsk = ZsSpUtil.getInt(permissionKey);
            if (timeAsk >= 2) {
                return false;
            }
        }
        return shouldRequest;
    }

    public boolean checkWriteStoragePermission(Activity activity) {
        // Where ItelUtils.isSupported is false, the check is skipped and storage counts as
        // granted.
        if (!ItelUtils.isSupported) {
            return true;
        }
        List<String> requestPermissions = new ArrayList<>();
        requestPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (ItelUtils.isAndroidOMr1){
            requestPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : requestPermissions) {
            int hasPermission =  ContextCompat.checkSelfPermission(activity, permission);
            if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            deniedPermissions.add(permission);
        }
        if (deniedPermissions.size() == 0) {
            return true;
        }
        String[] args = deniedPermissions.toArray(new String[deniedPermissions.size()]);
        try {
            // Uses request code 0, so the answer arrives in the activity's
            // onRequestPermissionsResult. Returning false tells the caller to wait for that
            // answer.
            ActivityCompat.requestPermissions(activity, args, 0);
            setRequestPermission(true);
            return false;
        } catch (Exception e) {
            ZLog.e("ThemePermission", "error=" + e);
            setRequestPermission(false);
            return true;
        }
    }

    public void setListener(PermissionGranted listener) {
        mListener = listener;
    }

    private PermissionGranted mListener;
    public interface PermissionGranted{
        public void doStoragePermission();
    }

    /**
     * Does nothing when no listener has been set.
     */
    public void doListenerAction() {
        if (mListener != null) {
            mListener.doStoragePermission();
        }
    }
}
