/*
 * Reacts to the splash countdown view: a natural finish ends the splash only for a live, unpaused
 * activity, while a skip ends it at once.
 */
package com.transsion.theme;

import android.util.Log;

import com.transsion.theme.common.customview.CountTimeView;
import com.transsion.theme.common.util2.Utilities2;

public class SplashCountdownListener implements CountTimeView.OnCountDownListener {
    final SplashActivity activity;

    SplashCountdownListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        if (!Utilities2.isActivityAlive(this.activity)) {
            Log.e("SplashActivity", "onFinish: SplashActivity is invalid");
        } else {
            if (!this.activity.paused) {
                SplashActivity.onTimerFinished(this.activity);
            }

        }
    }

    @Override
    public void onSkip() {
        // No alive or paused check here, so a skip always ends the splash.
        SplashActivity.onTimerFinished(this.activity);
    }
}
