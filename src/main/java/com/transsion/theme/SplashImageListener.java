/*
 * Glide listener for the splash's own image, which sets the flags the animation listener reads. A
 * failure clears both, so the end of the animation can finish the splash.
 */
package com.transsion.theme;

import android.util.Log;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.transsion.theme.common.util2.Utilities2;

class SplashImageListener implements RequestListener {
    final SplashActivity activity;

    SplashImageListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target,
            boolean isFirstResource) {
        this.activity.hasSelfAd = false;
        this.activity.adShown = false;
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource,
            boolean isFirstResource) {
        if (!Utilities2.isActivityAlive(this.activity)) {
            Log.e("SplashActivity", "onResourceReady: SplashActivity invalid");
            return false;
        } else {
            // Marking the ad as shown stops the animation end from finishing the splash; the
            // finish timer is stopped before the ad view appears.
            this.activity.hasSelfAd = false;
            this.activity.adShown = true;
            SplashActivity.stopFinishTimer(this.activity);
            SplashActivity.showAdView(this.activity);
            return false;
        }
    }
}
