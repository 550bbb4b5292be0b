/*
 * Click handler that flips the import checkbox on the local screen and copies its new checked
 * state into the activity's pending flag.
 */
package com.transsion.theme.local.view;

import android.view.View;

class LocalVsCheckToggleListener implements View.OnClickListener {
    final LocalVsActivity activity;

    LocalVsCheckToggleListener(LocalVsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.importCheckBox.setChecked(!activity.importCheckBox.isChecked());
        activity.pendingFlag = activity.importCheckBox.isChecked();
    }
}
