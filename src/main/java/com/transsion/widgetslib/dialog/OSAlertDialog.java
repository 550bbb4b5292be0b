package com.transsion.widgetslib.dialog;

import android.content.Context;

import com.transsion.theme.common.dialog.AlertDialog2;

/**
 * The OS alert dialog: AlertDialog2, built by its builder.
 */
public class OSAlertDialog {

    public static class OSAlertDialogBuilder extends AlertDialog2.DialogBuilder {
        public OSAlertDialogBuilder(Context context, int themeResId) {
            super(context, themeResId);
        }
    }
}
