/*
 * Adapts the zero-screen's HostProxy calls onto three collaborators: an OverlayWindow given at
 * construction, and a LauncherBridge plus AnalyticsSink supplied later through attach. Window
 * queries and the proxy hand-off go to the OverlayWindow. Launcher queries, activity launches and
 * plan-card callbacks go to the bridge, and every event and user-property call goes to the
 * analytics sink. Each method checks its target for null first, so calls made before attach either
 * do nothing or return a fixed fallback rather than failing.
 */
package com.bravotix.zeroscreen.overlay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.libraries.launcherclient.RecentAppInfo;
import com.google.android.libraries.launcherclient.ZsPlanAppInfo;
import com.bravotix.zeroscreen.main.HostProxy;
import com.bravotix.zeroscreen.main.ZeroScreenProxy;
import com.bravotix.zeroscreen.overlay.api.AnalyticsSink;
import com.bravotix.zeroscreen.overlay.api.LauncherBridge;
import com.bravotix.zeroscreen.overlay.callback.OverlayWindow;

import java.util.ArrayList;
import java.util.List;

public class OverlayHostProxy implements HostProxy {
    /**
     * Set only by attach; until then every bridge-backed method returns its fallback value or does
     * nothing.
     */
    private LauncherBridge overlayView;
    private AnalyticsSink analytics;
    private OverlayWindow overlay;
    public OverlayHostProxy(OverlayWindow overlayWindow) {
        this.overlay = overlayWindow;
    }

    /**
     * May be called again to replace both collaborators; passing null for either turns the
     * matching calls back into no-ops or fallbacks.
     */
    public void attach(LauncherBridge overlayView, AnalyticsSink analytics){
        this.overlayView = overlayView;
        this.analytics = analytics;
    }

    @Override
    public Rect getInsets() {
        // Null means no insets are known, so callers must handle a null Rect until a bridge is
        // attached.
        if(overlayView != null) return overlayView.getInsets();
        return null;
    }

    @Override
    public int getMemoryRate() {
        if(overlayView != null) {
            return overlayView.getMemoryRate();
        }
        // Fixed fallback returned when no bridge is attached.
        return 37;
    }

    @Override
    public Window getOverlayWindow() {
        if(overlay == null) return null;
        return overlay.getOverlayWindow();
    }

    @Override
    public List<ZsPlanAppInfo> getPlanAppsData(boolean isUpdate) {
        if(overlayView != null) {
            return overlayView.getPlanAppsData(isUpdate);
        }
        // Before attach, plan apps come back as an empty list while recent apps (below) come back
        // as null, so callers of the two need different empty checks.
        return new ArrayList<>();
    }

    @Override
    public List<RecentAppInfo> getRecentAppsData() {
        if(overlayView != null) {
            return overlayView.getRecentAppsData();
        }
        return null;
    }

    @Override
    public WindowManager.LayoutParams getWindowParams() {
        if(overlay == null) return null;
        return overlay.getLayoutParams();
    }

    @Override
    public void hideOverlayFromActivity() {
        if(overlay == null) return;
        overlay.hideOverlayToLauncher(false);
    }

    @Override
    public boolean isInMultiMode() {
        if(overlayView != null) {
            return overlayView.isInMultiMode();
        }
        return false;
    }

    @Override
    public boolean isPlanCardSupport() {
        if(overlayView != null) {
            return overlayView.isPlanCardSupport();
        }
        return false;
    }

    @Override
    public void onPlanItemClick(int i, int j) {
        if(overlayView != null){
            overlayView.onPlanItemClick(i,j);
        }
    }

    @Override
    public void onPlanItemShow(int i, int j) {
        if(overlayView != null){
            overlayView.onPlanItemShow(i,j);
        }
    }

    @Override
    public void onZeroScreenInitFinish(ZeroScreenProxy proxy) {
        // The overlay only receives the proxy once the proxy has a preview view; a proxy without
        // one, or a missing overlay, is dropped here without retry.
        if(proxy == null || proxy.getPreView() == null || overlay == null) return;
        overlay.attachProxy(proxy);
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        if(overlayView != null) overlayView.overridePendingTransition(enterAnim,exitAnim);
    }

    @Override
    public void postAthenaCountEvent(int eventType, String eventId, String feature, int count, int duration) {
        if(analytics != null) analytics.postAthenaCountEvent(eventType, eventId,  feature,  count,  duration);
    }

    @Override
    public void postAthenaEvent(int eventType, String eventId, Bundle bundle) {
        if(analytics != null) analytics.postAthenaEvent(eventType,eventId,bundle);
    }

    @Override
    public void postEvent(String eventId, Bundle bundle) {
        if(analytics != null) analytics.postEvent(eventId,bundle);
    }

    @Override
    public void setCurrentScreen(Activity activity, String str, String cls) {
        // The Activity argument is not used; the two strings are forwarded as a tag event.
        if(analytics != null) analytics.postTagEvent(str,cls);
    }

    @Override
    public void setLauncherGaoSiBg() {
        if(overlayView != null) overlayView.setLauncherGaoSiBg();
    }

    @Override
    public void setUserProperty(String key, String value) {
        if(analytics != null) analytics.setUserProperty(key,value);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if(overlayView != null) overlayView.startActivityForResult(intent,requestCode);
    }

    @Override
    public void startActivityInLauncher(View view, Intent intent) {
        // The view argument is ignored and the intent is started through the bridge's plain
        // startActivity.
        if(overlayView != null) overlayView.startActivity(intent);
    }

    @Override
    public void startSearchActivityInLauncher() {
        if(overlayView != null) overlayView.startSearchActivityInLauncher();
    }
}
