package com.transsion.widgetslib.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * An OS dialog that shows a content view of the caller's in the OS dialog style.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
