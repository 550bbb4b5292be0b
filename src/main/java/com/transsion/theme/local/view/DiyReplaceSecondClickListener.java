/*
 * Click handler that shows the second bitmap in the DIY replace preview. It records that bitmap as
 * the current one with choice index 1, then refreshes the preview.
 */
package com.transsion.theme.local.view;

import android.view.View;

class DiyReplaceSecondClickListener implements View.OnClickListener {
    final DIYReplaceActivity activity;

    DiyReplaceSecondClickListener(DIYReplaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.previewImage.setImageBitmap(activity.secondBitmap);
        activity.currentBitmap = activity.secondBitmap;
        activity.selectedIndex = 1;
        activity.refreshPreview();
    }
}
