package com.transsion.widgetslib.dialog;

import android.content.Context;

import com.transsion.theme.common.dialog.PromptAlertDialog;

/**
 * The OS alert dialog: PromptAlertDialog, built by its builder.
 */
public class OSAlertDialog {

    public static class OSAlertDialogBuilder extends PromptAlertDialog.DialogBuilder {
        public OSAlertDialogBuilder(Context context, int themeResId) {
            super(context, themeResId);
        }
    }
}
