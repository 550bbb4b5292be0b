/*
 * Click handler that asks the local activity to show its header popup, anchored at the clicked
 * view.
 */
package com.transsion.theme.local.view;

import android.view.View;

class LocalVsClickListener implements View.OnClickListener {
    final LocalVsActivity activity;

    LocalVsClickListener(LocalVsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        LocalVsActivity.showHeadPopup(activity, view);
    }
}
