/*
 * Click handler that switches the DIY theme screen to step 2 when it is on step 1 or step 3,
 * reaching the activity through the head view's cell click listener.
 */
package com.transsion.theme.easydiy.view;

import android.view.View;

class DiyModeClickListener implements View.OnClickListener {
    final PreviewHeadView headView;

    DiyModeClickListener(PreviewHeadView headViewIn) {
        this.headView = headViewIn;
    }

    @Override
    public void onClick(View view) {
        if (this.headView.cellClickListener != null) {
            // The cast requires cellClickListener to be a DiyThemeActivityRef.
            DiyThemeActivity.DiyThemeActivityRef activityRef = (DiyThemeActivity.DiyThemeActivityRef) this.headView.cellClickListener;
            if (activityRef.activity.mCurrentStep == 1 || activityRef.activity.mCurrentStep == 3) {
                activityRef.activity.switchStep(2);
            }
        }
    }
}
