/*
 * Runs deferred start-up work for the main screen when its message queue first goes idle. It
 * starts product theme loading on the theme thread pool, runs the analytics privacy check, and
 * registers the activity's analytics preference listener. It launches the recommendation helper
 * when storage permission is held, and restores the drawer's status-bar colours if the drawer is
 * already open. Returning false removes the handler after this single run.
 */
package com.transsion.theme;

import android.graphics.Color;
import android.os.MessageQueue;

import androidx.core.view.GravityCompat;

import app.analytics.AnalyticsPrivacy;

import com.transsion.theme.mainrec.MainRecHelper;
import com.transsion.theme.videoshow.DownloadStateCache;

class MainIdleHandler implements MessageQueue.IdleHandler {

    final MainActivity activity;

    MainIdleHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean queueIdle() {
        com.transsion.theme.common.util.ThemeThreadUtils.execute(new ProductThemeLoader(activity.getApplicationContext()));

        AnalyticsPrivacy.checkPrivacyThenRun(activity, new MainActivity.PrivacyActivityCallback(null));
        activity.sharedPreferences = AnalyticsPrivacy.getAnalyticsPrefs(activity);
        activity.sharedPreferences.registerOnSharedPreferenceChangeListener(activity.analyticsPreferenceListener);

        if (activity.permissionHelper.hasStoragePermission(activity)) {
            MainRecHelper.launchActivity(activity);
        }

        if (activity.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            activity.drawerLayout.setStatusBarBackgroundColor(MainActivity.getStatusBarColorForTab(activity));
        }

        DownloadStateCache.getInstance().initData();
        return false;
    }
}
