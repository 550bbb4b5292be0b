/*
 * Checks and requests external-storage or media permissions for an activity, and reacts to the
 * system's answer. A request method returns true when the caller may go on now, and false when a
 * system prompt was launched. The caller then hands that result to onPermissionResult, which runs
 * the StorageCallback, builds a dialog leading to settings or to finishing, or finishes the
 * activity. The callback, the forceStorage switch and the requesting flag are state shared between
 * these steps, so setCallback and setForceStorage must be called before the result arrives.
 */
package com.transsion.theme.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.transsion.itel.launcher.R;
import com.transsion.theme.common.CommonDialog;
import com.transsion.theme.common.util2.BuildFlags;
import com.transsion.theme.common.util2.DebugConfig;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class PermissionHelper {
    /**
     * Run when storage access is settled as usable, or despite a refusal when forceStorage is set;
     * when null, nothing is run.
     */
    private StorageCallback callback;
    /**
     * Kept so that another don't-ask-again refusal does not build a second dialog while this one's
     * dialog is showing.
     */
    private CommonDialog dialog;
    /**
     * Only stored and read through its accessors; no method in this class changes it.
     */
    private boolean dialogShown = false;
    private boolean forceStorage = false;
    /**
     * True from the moment a system request is launched; cleared when a launch throws, or just
     * before the settings dialog is built.
     */
    private boolean requesting = false;

    public interface StorageCallback {
        void doStoragePermission();
    }

    /**
     * On API 30+ this always reports granted. Otherwise both external storage permissions must be
     * granted, and a null activity yields false.
     */
    public boolean hasStoragePermission(Activity activity) {
        if (BuildFlags.isAndroid11) {
            return true;
        }
        if (activity != null) {
            ArrayList<String> permissions = new ArrayList();
            permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
            permissions.add("android.permission.READ_EXTERNAL_STORAGE");
            Iterator it = permissions.iterator();
            // Stops at the first permission that is not granted and falls through to false; only
            // running off the end of the list returns true.
            do {
                if (!it.hasNext()) {
                    return true;
                }
            } while (activity.checkSelfPermission((String) it.next()) == PackageManager.PERMISSION_GRANTED);
        }
        return false;
    }

    /**
     * Requests only the storage permissions not yet granted, under request code 0. Returns true
     * when there is nothing to ask (API 30 and above, or both already granted) or when the launch
     * throws, and false while a system prompt is pending. For example, with only READ granted,
     * just WRITE is requested and the method returns false.
     */
    public boolean requestStoragePermission(Activity activity) {
        if (BuildFlags.isAndroid11) {
            return true;
        }
        ArrayList<String> permissions = new ArrayList();
        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        permissions.add("android.permission.READ_EXTERNAL_STORAGE");
        ArrayList<String> deniedPermissions = new ArrayList();
        Iterator it = permissions.iterator();
        while (it.hasNext()) {
            String permission = (String) it.next();
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        if (deniedPermissions.size() == 0) {
            return true;
        }
        String[] deniedPermissionArray = deniedPermissions.toArray(new String[deniedPermissions.size()]);
        try {
            ActivityCompat.requestPermissions(activity, deniedPermissionArray, 0);
            this.requesting = true;
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("error=", e, "ThemePermission");
            }
            this.requesting = false;
            return true;
        }
        return false;
    }

    public void invokeCallback() {
        if (this.callback != null) {
            this.callback.doStoragePermission();
        }
    }

    /**
     * Expects grantResults to hold one entry for each name in permissions, in the same order; if
     * either array is null or empty, nothing happens.
     */
    public void onPermissionResult(Activity activity, String[] permissions, int[] grantResults) {
        if (grantResults != null && permissions != null && grantResults.length > 0 && permissions.length > 0) {
            int i;
            boolean state = true;
            boolean writeExternal = false;
            boolean readExternal = false;
            boolean deny = false;
            // After the loop, state is false if any permission was refused, and deny is true if
            // any refusal came without a rationale to show.
            for (i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (state) {
                        state = true;
                    }
                    if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(permissions[i])) {
                        writeExternal = true;
                    }
                    if ("android.permission.READ_EXTERNAL_STORAGE".equals(permissions[i])) {
                        readExternal = true;
                    }
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    state = false;
                } else {
                    // Denied with "don't ask again"
                    deny = true;
                    state = false;
                }
            }
            // Below API 33 success is reported here. A result for a single permission needs READ
            // or WRITE granted; a result for two needs both.
            if (!BuildFlags.isAndroid13) {
                if (permissions.length == 1) {
                    if ((readExternal || writeExternal) && this.callback != null) {
                        this.callback.doStoragePermission();
                    }
                } else if (readExternal && writeExternal && this.callback != null) {
                    this.callback.doStoragePermission();
                }
            }
            // Example: WRITE granted and READ refused with a rationale give state false and deny
            // false. Below API 33 no callback ran, because both were required, and with
            // forceStorage off the activity is finished.
            if (!state) {
                // forceStorage runs the callback even though access was refused.
                if (this.forceStorage) {
                    if (this.callback != null) {
                        this.callback.doStoragePermission();
                    }
                } else if (deny) {
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        // A new dialog is built only when none exists or the previous one is not
                        // showing, and only for an activity that is neither finishing nor
                        // destroyed.
                        if (this.dialog == null || this.dialog.getDialog() == null || !this.dialog.getDialog().isShowing()) {
                            this.requesting = false;
                            CommonDialog.DialogBuilder builder = new CommonDialog.DialogBuilder(activity);
                            builder.setMessage(R.string.error_message_permisson);
                            builder.setPositiveButton(R.string.permission_setting, new SettingsClickListener(this, activity));
                            builder.setNegativeButton(R.string.no_now, new FinishClickListener(this, activity));
                            // Not cancelable, so the user must pick either the settings button or
                            // the finishing button.
                            builder.cancelable = false;
                            builder.canceledOnTouchOutside = false;
                            this.dialog = new CommonDialog(builder);
                            return;
                        }
                        return;
                    }
                    return;
                } else {
                    activity.finish();
                }
            } else if (BuildFlags.isAndroid13 && this.callback != null) {
                this.callback.doStoragePermission();
            }
        }
    }

    public boolean isRequesting() {
        return this.requesting;
    }

    public boolean isDialogShown() {
        return this.dialogShown;
    }

    public void setRequesting(boolean requesting) {
        this.requesting = requesting;
    }

    public void setDialogShown(boolean dialogShown) {
        this.dialogShown = dialogShown;
    }

    public void setCallback(StorageCallback callback) {
        this.callback = callback;
    }

    /**
     * Same contract as requestStoragePermission, but without the API 30 shortcut. On API 33 and
     * above it asks for image and video read access instead of the storage pair, and it returns
     * false only when a request was launched.
     */
    public boolean requestMediaPermission(Activity activity) {
        ArrayList<String> permissions = new ArrayList();
        if (BuildFlags.isAndroid13) {
            permissions.add("android.permission.READ_MEDIA_IMAGES");
            permissions.add("android.permission.READ_MEDIA_VIDEO");
        } else {
            permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
            permissions.add("android.permission.READ_EXTERNAL_STORAGE");
        }
        ArrayList<String> deniedPermissions = new ArrayList();
        Iterator it = permissions.iterator();
        while (it.hasNext()) {
            String permission = (String) it.next();
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        if (deniedPermissions.size() == 0) {
            return true;
        }
        String[] deniedPermissionArray = deniedPermissions.toArray(new String[deniedPermissions.size()]);
        try {
            ActivityCompat.requestPermissions(activity, deniedPermissionArray, 0);
            this.requesting = true;
            return false;
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("error=", e, "ThemePermission");
            }
            this.requesting = false;
            return true;
        }
    }

    public void setForceStorage(boolean forceStorage) {
        this.forceStorage = forceStorage;
    }
}
