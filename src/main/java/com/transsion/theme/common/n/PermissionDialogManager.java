/*
 * A single process-wide instance, created in a static block, that dismisses its dialog if that
 * dialog is on screen; checkIntent returns true for any activity and intent.
 */
package com.transsion.theme.common.n;

import android.app.Activity;
import android.content.Intent;

import com.transsion.widgetslib.dialog.CustomDialog;

public class PermissionDialogManager {
    private static final PermissionDialogManager INSTANCE;
    private CustomDialog dialog;

    static {
        INSTANCE = new PermissionDialogManager();
    }

    private PermissionDialogManager() {
    }

    public static PermissionDialogManager getInstance() {
        return PermissionDialogManager.INSTANCE;
    }

    public void dismissDialog() {
        // A null dialog, or one that is already hidden, is left alone.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    public boolean checkIntent(final Activity activity, final Intent intent) {
        return true;
    }
}
