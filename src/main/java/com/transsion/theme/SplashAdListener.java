/*
 * Glide listener for the splash ad image. A failed load ends the splash through the activity's
 * timer-finished path unless the activity is paused. A successful load starts the on-screen
 * countdown if the activity is still alive.
 */
package com.transsion.theme;

import android.util.Log;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.Utilities2;

class SplashAdListener implements RequestListener {
    final SplashActivity activity;

    SplashAdListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target,
            boolean isFirstResource) {
        if (DebugConfig.debugLogEnabled) {
            Log.d("SplashActivity", "displayAdview onException");
        }

        if (!this.activity.paused) {
            SplashActivity.onTimerFinished(this.activity);
        }

        // Returning false lets Glide go on with its default failure handling for the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource,
            boolean isFirstResource) {
        if (!Utilities2.isActivityAlive(this.activity)) {
            Log.e("SplashActivity", "displayAdview onResourceReady: SplashActivity is invalid");
            return false;
        } else {
            if (DebugConfig.debugLogEnabled) {
                Log.d("SplashActivity", "displayAdview onResourceReady");
            }

            this.activity.countDownView.startCountDown();
            // Returning false lets Glide still deliver the image to its target.
            return false;
        }
    }
}
