/*
 * Click handler for the third preview choice. If the activity offers a third option, it shows the
 * third bitmap as choice 2; otherwise it hands the click to the activity's fallback listener.
 */
package com.transsion.theme.local.view;

import android.view.View;

class DiyReplaceThirdClickListener implements View.OnClickListener {
    final DIYReplaceActivity activity;

    DiyReplaceThirdClickListener(DIYReplaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.hasThirdOption) {
            activity.previewImage.setImageBitmap(activity.thirdBitmap);
            activity.currentBitmap = activity.thirdBitmap;
            activity.selectedIndex = 2;
            activity.refreshPreview();
        } else {
            // The same clicked view is passed on, so the fallback handles it as if it had been
            // clicked directly.
            activity.fallbackClickListener.onClick(v);
        }
    }
}
