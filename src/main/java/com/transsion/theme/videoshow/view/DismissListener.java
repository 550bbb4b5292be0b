/*
 * Re-enables the back action of ResourceDetailActivity, through its static setBackEnabled,
 * whenever the dialog it is attached to is dismissed.
 */
package com.transsion.theme.videoshow.view;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
    final ResourceDetailActivity activity;

    DismissListener(ResourceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        ResourceDetailActivity.setBackEnabled(activity, true);
    }
}
