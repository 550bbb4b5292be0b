/*
 * Tracks whether an app-locate pass is in progress and which searched app is waiting to be
 * located. startSearchAppLocate sets the running flag and records the start time.
 * isAppLocateRunning clears that flag once more than 5000 ms have passed. finishAppLocate consumes
 * the app stored by setSaAppInfo and, when asked, starts a pass and hands that app to the
 * launcher.
 */
package com.transsion.xlauncher.search.applocate;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.util.AppItem;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.search.bean.AppSearchInfo;

public class AppLocateStateManager {
    private boolean running = false;
    private long startTime = 0;
    private AppSearchInfo saAppInfo;//执行app定位的app

    public void startIfNotRunning() {
        if (!running) {
            startSearchAppLocate();
        }
    }

    public boolean isAppLocateRunning() {
        // For example, a pass started at t=1000 and checked at t=6001 gives 5001 > 5000, so the
        // flag is cleared and false is returned.
        if (running && System.currentTimeMillis() - startTime > 5000L) {//避免超时导致卡死
            Logger.logDebug("AppLocateStateManager--getAppLocateRunning() timeout..");
            running = false;
        }
        return running;
    }

    public void finishAppLocate(Launcher launcher, boolean waitForStart) {
        final AppSearchInfo saAppInfo = this.saAppInfo;
        if (saAppInfo != null){
            if (waitForStart) {
                final ItemInfo info = saAppInfo.getItemInfo();
                final AppItem appItem = saAppInfo.getData();
                final int oldContainer = saAppInfo.getSortOrder();
                final int cellX = saAppInfo.getSortGroup();
                startSearchAppLocate();
                launcher.showAppLocation(info, appItem, oldContainer, cellX);
            }
            // The stored app is cleared whether or not it was shown, so each setSaAppInfo value is
            // used at most once.
            this.saAppInfo = null;
        }
    }

    public void resetState() {
        Logger.logDebug("AppLocateStateManager--resetState() starts");
        running = false;
        startTime = 0L;
        saAppInfo = null;
    }

    public void setSaAppInfo(AppSearchInfo saAppInfo) {
        Logger.logDebug("AppLocateStateManager--setSaAppInfo() starts saAppInfo->" + saAppInfo);
        this.saAppInfo = saAppInfo;
    }

    public void startSearchAppLocate() {
        Logger.logDebug("AppLocateStateManager--startSearchAppLocate() starts");
        running = true;
        startTime = System.currentTimeMillis();
    }
}
