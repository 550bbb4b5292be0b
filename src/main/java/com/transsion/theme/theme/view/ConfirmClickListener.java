/*
 * Dialog confirm handler that sets the detail activity's confirmed flag and then calls the
 * activity's static proceed helper on that same activity.
 */
package com.transsion.theme.theme.view;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final ThemeDetailActivity activity;

    ConfirmClickListener(ThemeDetailActivity detailActivity) {
        activity = detailActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.confirmed = true;
        ThemeDetailActivity.proceed(activity);
    }
}
