/*
 * Click handler that flips the third toggle flag on the DIY replace activity, applies the new
 * state to the third toggle view, then refreshes the shared toggle UI.
 */
package com.transsion.theme.local.view;

import android.view.View;

class DiyToggleThirdClickListener implements View.OnClickListener {
    final DIYReplaceActivity activity;

    DiyToggleThirdClickListener(DIYReplaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.thirdToggled = !activity.thirdToggled;
        activity.applyToggle(activity.toggleViewThird, activity.thirdToggled);
        DIYReplaceActivity.refreshToggleUi(activity);
    }
}
