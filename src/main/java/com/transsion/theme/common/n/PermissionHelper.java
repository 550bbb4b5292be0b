/*
 * Decides whether the screens may use external storage and drives the runtime request for it
 * according to ThemeConfig flags. checkAndRequest and requestPermission ask only for whichever
 * permissions are still missing: write, plus read when configured. The activity must then pass the
 * system's answer to onRequestPermissionsResult. That method runs the StorageCallback when the
 * needed permissions are granted. Otherwise, unless forced is set, it either finishes the activity
 * or builds a dialog that leads to the app settings.
 */
package com.transsion.theme.common.n;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.transsion.theme.StringRes;
import com.transsion.theme.common.ThemeDialog;
import com.transsion.theme.common.utils.DebugConfig;
import com.transsion.theme.common.utils.EnvironmentUtil;
import com.transsion.theme.common.utils.ThemeConfig;

import java.util.ArrayList;

public class PermissionHelper {
    /**
     * Set through setCallback. Every grant path checks it for null, so a grant with no callback
     * set does nothing.
     */
    private StorageCallback callback;
    /**
     * Set true as soon as a request is launched, before the user answers, and false when launching
     * throws or the settings dialog is built; the actual grant result never sets it.
     */
    private boolean storageGranted;
    private ThemeDialog dialog;
    /**
     * Becomes true only when the user presses the settings button of the built dialog.
     */
    private boolean denied;
    /**
     * When true, a refusal still runs the callback instead of finishing the activity or building
     * the dialog.
     */
    private boolean forced;

    public PermissionHelper() {
        this.storageGranted = false;
        this.denied = false;
        this.forced = false;
    }

    /**
     * Returns true when storage can be used now (no permission needed, all already granted, or the
     * request failed to launch). Returns false when a system request was launched and its answer
     * is still pending.
     */
    private boolean requestStoragePermission(final Activity activity) {
        if (ThemeConfig.noStoragePermission) {
            return true;
        }
        if (ThemeConfig.needStoragePermission) {
            final ArrayList<String> permissions = new ArrayList<String>();
            permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
            if (ThemeConfig.needReadStoragePermission) {
                permissions.add("android.permission.READ_EXTERNAL_STORAGE");
            }
            final ArrayList<String> requests = new ArrayList<String>();
            // Only missing permissions are requested; for example, with read needed and write
            // already granted, temp holds just the read permission.
            for (final String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                    continue;
                }
                requests.add(permission);
            }
            if (requests.size() == 0) {
                return true;
            }
            final String[] temp = new String[requests.size()];
            requests.toArray(temp);
            try {
                ActivityCompat.requestPermissions(activity, temp, 0);
                this.setStorageGranted(true);
                return false;
            } catch (Exception e) {
                if (DebugConfig.debug) {
                    Log.e("ThemePermission", "error=" + e);
                }
                this.setStorageGranted(false);
                return true;
            }
        }
        return true;
    }

    private void showPermissionDialog(final Activity activity) {
        // A finishing or destroyed activity gets no dialog, and a dialog that is already showing
        // is not built again.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (this.dialog != null) {
                final Dialog ac = this.dialog.getDialog();
                if (ac != null && ac.isShowing()) {
                    return;
                }
            }
            this.setStorageGranted(false);
            final ThemeDialog.Builder builder = new ThemeDialog.Builder(activity);
            builder.setMessage(StringRes.error_message_permisson);
            builder.setPositiveButton(StringRes.permission_setting, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    PermissionHelper.this.setDenied(true);
                    EnvironmentUtil.gotoAppSetting(activity);
                }
            });
            builder.setNegativeButton(StringRes.no_now, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    activity.finish();
                }
            });
            builder.setCancelable(false);
            builder.setCanceledOnTouchOutside(false);
            // Builds the dialog and keeps it in the field. Its buttons either send the user to app
            // settings, setting denied, or finish the activity. Back and outside touches cannot
            // cancel it.
            this.dialog = builder.create();
        }
    }

    public boolean checkAndRequest(final Activity activity) {
        return this.requestStoragePermission(activity);
    }

    /**
     * Checks without requesting. noStoragePermission is tested first, and after that a null
     * activity counts as not permitted.
     */
    public boolean hasStoragePermission(final Activity activity) {
        if (ThemeConfig.noStoragePermission) {
            return true;
        }
        if (activity == null) {
            return false;
        }
        if (ThemeConfig.needStoragePermission) {
            final ArrayList<String> permissions = new ArrayList<String>();
            permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
            if (ThemeConfig.needReadStoragePermission) {
                permissions.add("android.permission.READ_EXTERNAL_STORAGE");
            }
            for (final String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isPermissionGranted(final Activity activity) {
        return this.hasStoragePermission(activity);
    }

    /**
     * Uses the same request logic as checkAndRequest, except that noStoragePermission is not
     * consulted, so it may ask even when that flag is set.
     */
    public boolean requestPermission(final Activity activity) {
        if (ThemeConfig.needStoragePermission) {
            final ArrayList<String> permissions = new ArrayList<String>();
            permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
            if (ThemeConfig.needReadStoragePermission) {
                permissions.add("android.permission.READ_EXTERNAL_STORAGE");
            }
            final ArrayList<String> requests = new ArrayList<String>();
            for (final String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                    continue;
                }
                requests.add(permission);
            }
            if (requests.size() == 0) {
                return true;
            }
            final String[] temp = new String[requests.size()];
            requests.toArray(temp);
            try {
                ActivityCompat.requestPermissions(activity, temp, 0);
                this.setStorageGranted(true);
                return false;
            } catch (Exception e) {
                if (DebugConfig.debug) {
                    Log.e("ThemePermission", "error=" + e);
                }
                this.setStorageGranted(false);
                return true;
            }
        }
        return true;
    }

    public void invokeCallback() {
        if (this.callback != null) {
            this.callback.doStoragePermission();
        }
    }

    public boolean isStorageGranted() {
        return this.storageGranted;
    }

    public boolean isDenied() {
        return this.denied;
    }

    public void onRequestPermissionsResult(final Activity activity, final int requestCode, final String[] permissions, final int[] grantResults) {
        // Null or empty arrays, as delivered when a request is interrupted, are ignored with no
        // callback and no finish. grantResults is read at the same indices as permissions, so it
        // must be at least as long.
        if (grantResults != null && permissions != null && grantResults.length > 0 && permissions.length > 0) {
            boolean granted = true;
            boolean writeGranted = false;
            boolean readGranted = false;
            boolean disabled = false;
            for (int i = 0; i < permissions.length; ++i) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(permissions[i])) {
                        writeGranted = true;
                    }
                    if (ThemeConfig.needReadStoragePermission && "android.permission.READ_EXTERNAL_STORAGE".equals(permissions[i])) {
                        readGranted = true;
                    }
                } else {
                    // A refusal for which the system would still show a rationale only clears
                    // granted. A refusal without a rationale, as after the user chose not to be
                    // asked again, also sets disabled.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                        granted = false;
                        continue;
                    }
                    granted = false;
                    disabled = true;
                }
            }
            // With read needed, a one-entry answer counts if that entry was granted, but a
            // two-entry answer needs both. For example, write granted and read refused gives no
            // callback here.
            if (ThemeConfig.needReadStoragePermission) {
                if (permissions.length == 1) {
                    if (readGranted || writeGranted) {
                        if (this.callback != null) {
                            this.callback.doStoragePermission();
                        }
                    }
                } else if (readGranted && writeGranted && this.callback != null) {
                    this.callback.doStoragePermission();
                }
            } else if (writeGranted && this.callback != null) {
                this.callback.doStoragePermission();
            }
            // On refusal: forced runs the callback anyway, a permanently refused permission builds
            // the settings dialog, and an ordinary refusal finishes the activity. For example, a
            // forced helper whose write permission was refused still calls doStoragePermission
            // once.
            if (!granted) {
                if (this.forced) {
                    if (this.callback != null) {
                        this.callback.doStoragePermission();
                    }
                } else if (disabled) {
                    this.showPermissionDialog(activity);
                } else {
                    activity.finish();
                }
            }
        }
    }

    public void setForced(final boolean forced) {
        this.forced = forced;
    }

    public void setCallback(final StorageCallback callback) {
        this.callback = callback;
    }

    public void setStorageGranted(final boolean storageGranted) {
        this.storageGranted = storageGranted;
    }

    public void setDenied(final boolean denied) {
        this.denied = denied;
    }

    public interface StorageCallback {
        void doStoragePermission();
    }
}
