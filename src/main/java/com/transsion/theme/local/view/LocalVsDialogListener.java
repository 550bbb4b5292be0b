/*
 * Dialog button handler that opens the activity's file picker. When the pending checkbox flag is
 * set, it also stores show_tips as false in the xTheme_pref preferences.
 */
package com.transsion.theme.local.view;

import android.content.DialogInterface;

import com.transsion.theme.ThemeUtils;

class LocalVsDialogListener implements DialogInterface.OnClickListener {
    final LocalVsActivity activity;

    LocalVsDialogListener(LocalVsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openFilePicker();
        if (activity.pendingFlag) {
            ThemeUtils.putPreferenceValue(activity, "xTheme_pref", "show_tips", Boolean.FALSE);
        }
    }
}
