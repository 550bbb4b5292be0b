/*
 * Click handler that moves the DIY theme screen to step 3, reaching the activity through the head
 * view's cell click listener. Without stored icon JSON, it needs a network connection and a cached
 * preview; it then shows the loading view, switches the step and requests the icon list. With
 * stored JSON, it only switches, and only from steps 1 or 2. In the remaining cases a toast
 * explains why nothing happened, or the click is silently ignored on step 3.
 */
package com.transsion.theme.easydiy.view;

import android.text.TextUtils;
import android.view.View;

import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.util2.EnvironmentUtil;

class DiyIconDownloadClickListener implements View.OnClickListener {
    final PreviewHeadView headView;

    DiyIconDownloadClickListener(PreviewHeadView headViewIn) {
        this.headView = headViewIn;
    }

    @Override
    public void onClick(View view) {
        if (this.headView.cellClickListener != null) {
            boolean noNetwork = false;
            // Assumes cellClickListener is a DiyThemeActivityRef; any other listener type makes
            // this cast throw ClassCastException.
            DiyThemeActivity.DiyThemeActivityRef activityRef = (DiyThemeActivity.DiyThemeActivityRef) this.headView.cellClickListener;
            String json = activityRef.activity.mPrefs.getString("diy_icon_json", "");
            // Records the step the user was on before any switch below, on every click that gets
            // this far.
            activityRef.activity.mRetryStep = activityRef.activity.mCurrentStep;
            if (TextUtils.isEmpty(json)) {
                if (!EnvironmentUtil.isNetworkConnected(activityRef.activity)) {
                    noNetwork = true;
                }
                if (noNetwork) {
                    ThemeUtils.showToastByCode(R.string.text_no_network);
                } else if (activityRef.activity.isPreviewCached()) {
                    activityRef.activity.mLoadingView.setVisibility(View.VISIBLE);
                    activityRef.activity.switchStep(3);
                    activityRef.activity.requestIconList(true);
                } else {
                    ThemeUtils.showToastByCode(R.string.text_theme_loading_tip);
                }
            } else if (activityRef.activity.mCurrentStep == 1 || activityRef.activity.mCurrentStep == 2) {
                if (activityRef.activity.isPreviewCached()) {
                    activityRef.activity.mLoadingView.setVisibility(View.VISIBLE);
                    activityRef.activity.switchStep(3);
                } else {
                    ThemeUtils.showToastByCode(R.string.text_theme_loading_tip);
                }
            }
        }
    }
}
