/*
 * Holds the banner list, created empty with capacity 6, and registers with PushHelper a switch for
 * id 45 backed by the allAppsH5Enabled pref.
 */
package com.transsion.xlauncher.h5center;

import android.content.Context;
import android.util.SparseArray;

import com.android.launcher3.LauncherAppState;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.h5center.bean.ThemeIconHolder;
import com.transsion.xlauncher.push.PushHelper;

import java.util.ArrayList;
import java.util.List;

public class H5DataModel {

    private ArrayList<ThemeIconHolder> banners;

    public H5DataModel(Context ctx) {
        ctx.getApplicationContext();
        new SparseArray<>();
        this.banners = new ArrayList<>(6);
        // The lambda reads the pref afresh on each call and returns false while no
        // LauncherAppState exists.
        PushHelper.getInstance(ctx).registerSwitch( 45, () -> {
            LauncherAppState app = LauncherAppState.getInstanceNoCreate();
            if (app != null) {
                return app.getLauncherPrefs().allAppsH5Enabled;
            }
            return false;
        });
    }

    /**
     * Returns the live list rather than a copy, so changes made by callers affect this model.
     */
    public List<ThemeIconHolder> getBanners() {
        LauncherLog.info("H5DataModel--getBannerData(), mBannerData=" + this.banners.size());
        return this.banners;
    }
}
