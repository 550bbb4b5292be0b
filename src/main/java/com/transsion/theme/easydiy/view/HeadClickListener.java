/*
 * Handles taps on the first header tab: when a listener is registered and the activity is on step
 * 2 or 3, it switches back to step 1; on step 1, or with no listener, the tap does nothing.
 */
package com.transsion.theme.easydiy.view;

import android.view.View;

class HeadClickListener implements View.OnClickListener {

    final PreviewHeadView headView;

    HeadClickListener(PreviewHeadView headView) {
        this.headView = headView;
    }

    @Override
    public void onClick(View v) {
        if (headView.cellClickListener != null) {
            // The cast requires the registered listener to be a `DiyThemeActivityRef`; any other type
            // throws.
            DiyThemeActivity.DiyThemeActivityRef holder = (DiyThemeActivity.DiyThemeActivityRef) headView.cellClickListener;
            if (holder.activity.mCurrentStep == 2
                    || holder.activity.mCurrentStep == 3) {
                holder.activity.switchStep(1);
            }
        }
    }
}
