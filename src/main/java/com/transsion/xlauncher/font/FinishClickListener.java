/*
 * Negative-button handler for the storage-permission dialog: it dismisses the dialog and then
 * finishes FontApplyActivity, so no font is applied.
 */
package com.transsion.xlauncher.font;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
    final FontApplyActivity activity;

    FinishClickListener(FontApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
