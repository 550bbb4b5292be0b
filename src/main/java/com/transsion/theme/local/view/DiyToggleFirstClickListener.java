/*
 * Click handler that flips the first toggle flag on the DIY replace activity, applies the new
 * state to the first toggle view, then refreshes the shared toggle UI.
 */
package com.transsion.theme.local.view;

import android.view.View;

class DiyToggleFirstClickListener implements View.OnClickListener {
    final DIYReplaceActivity activity;

    DiyToggleFirstClickListener(DIYReplaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.firstToggled = !activity.firstToggled;
        activity.applyToggle(activity.toggleViewFirst, activity.firstToggled);
        DIYReplaceActivity.refreshToggleUi(activity);
    }
}
