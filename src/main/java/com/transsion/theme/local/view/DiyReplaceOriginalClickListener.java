/*
 * Click handler that puts the original bitmap back into the DIY replace preview. It stores that
 * bitmap as the current one with choice index 0, then refreshes the preview.
 */
package com.transsion.theme.local.view;

import android.view.View;

class DiyReplaceOriginalClickListener implements View.OnClickListener {
    final DIYReplaceActivity activity;

    DiyReplaceOriginalClickListener(DIYReplaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.previewImage.setImageBitmap(activity.originalBitmap);
        activity.currentBitmap = activity.originalBitmap;
        activity.selectedIndex = 0;
        activity.refreshPreview();
    }
}
