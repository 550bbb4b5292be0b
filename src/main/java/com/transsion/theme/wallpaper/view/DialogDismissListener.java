/*
 * Stateless click listener that dismisses the dialog it is attached to; the private constructor
 * means callers share the single INSTANCE.
 */
package com.transsion.theme.wallpaper.view;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public static final DialogDismissListener INSTANCE = new DialogDismissListener();

    private DialogDismissListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
