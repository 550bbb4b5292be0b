/*
 * Click handler that flips the second toggle flag on the DIY replace activity, applies the new
 * state to the second toggle view, then refreshes the shared toggle UI.
 */
package com.transsion.theme.local.view;

import android.view.View;

class DiyToggleSecondClickListener implements View.OnClickListener {
    final DIYReplaceActivity activity;

    DiyToggleSecondClickListener(DIYReplaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.secondToggled = !activity.secondToggled;
        activity.applyToggle(activity.toggleViewSecond, activity.secondToggled);
        DIYReplaceActivity.refreshToggleUi(activity);
    }
}
