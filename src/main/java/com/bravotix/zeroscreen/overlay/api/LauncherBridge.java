/*
 * Calls the overlay makes back into the launcher that hosts it. They cover attaching itself to the
 * launcher, starting activities, reading plan and recent app lists, reporting scroll progress and
 * entering or leaving the overlay, changing window flags and transitions, and reporting plan item
 * clicks and impressions. OverlayWindow sends 0..1 progress through onOverlayProgress and pairs
 * onEnterOverlay/onExitOverlay with the zero screen's own enter and exit.
 */
package com.bravotix.zeroscreen.overlay.api;

import android.content.Intent;
import android.graphics.Rect;

import com.google.android.libraries.launcherclient.RecentAppInfo;
import com.google.android.libraries.launcherclient.ZsPlanAppInfo;

import java.util.List;

public interface LauncherBridge {
    void addOverlayToLauncher();

    void startActivityForResult(Intent intent, int requestCode);

    List<ZsPlanAppInfo> getPlanAppsData(boolean useCache);

    List<RecentAppInfo> getRecentAppsData();

    boolean isInMultiMode();

    void overridePendingTransition(int enterAnim, int exitAnim);

    void onOverlayProgress(float progress);

    void setWindowFlags(int flags);

    void setLauncherGaoSiBg();

    boolean isPlanCardSupport();

    Rect getInsets();

    void onEnterOverlay();

    void onExitOverlay();

    void onPlanItemClick(int position, int appType);

    void onPlanItemShow(int position, int appType);

    int getMemoryRate();

    void startActivity(Intent intent);

    void startSearchActivityInLauncher();
}
