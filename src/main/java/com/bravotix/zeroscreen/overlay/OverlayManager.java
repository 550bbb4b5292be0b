/*
 * Implements the OverlayHost interface the launcher drives, and owns one OverlayWindow built in
 * the constructor with the launcher theme. attachOverlay stores the launcher bridge and analytics
 * sink and then sets up the window with the given layout parameters. Lifecycle, scroll, show/hide
 * and activity-result calls are forwarded to the window, while detachOverlay instead reloads the
 * stored remote-config schedule and asks ZsFbRemoteConfig for a fetch. Window setup needs both
 * collaborators, so attachOverlay must run before the window is configured.
 */
package com.bravotix.zeroscreen.overlay;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.WindowManager;

import com.bravotix.zeroscreen.overlay.api.AnalyticsSink;
import com.bravotix.zeroscreen.overlay.api.LauncherBridge;
import com.bravotix.zeroscreen.overlay.api.OverlayHost;
import com.bravotix.zeroscreen.overlay.callback.OverlayWindow;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.bravotix.zeroscreen.util.ZsSpUtil;

import com.transsion.itel.launcher.R;
/**
 * @description 对外接口
 **/

public class OverlayManager implements OverlayHost {
    private LauncherBridge overlayView;
    private AnalyticsSink analytics;
    private OverlayWindow overlay;

    public OverlayManager(Context context){
        // The overlay is assigned only here, so the null checks in the other methods guard a field
        // that is set at construction.
        overlay = new OverlayWindow(context, R.style.Launcher_AppTheme);
    }

    private void applyLayoutParams(WindowManager.LayoutParams layoutParams) {
        // Skipped while either the window or the bridge is missing, so attaching with a null
        // bridge leaves the window unconfigured.
        if(overlay != null && overlayView != null) {
            // The window is set up first, and only then does the bridge receive its window flags
            // value of 1.
            overlay.setupWindow(layoutParams,overlayView,analytics);
            overlayView.setWindowFlags(1);
        }
    }

    @Override
    public void attachOverlay(WindowManager.LayoutParams layoutParams, LauncherBridge overlayView, AnalyticsSink analytics, int i) {
        // Both fields must be stored before applyLayoutParams, which reads them.
        this.overlayView = overlayView;
        this.analytics = analytics;
        applyLayoutParams(layoutParams);
    }

    @Override
    public void detachOverlay() {
        // Reloading the stored load time and interval first makes the fetch check use the interval
        // saved by the last parse rather than the one held in memory.
        ZsFbRemoteConfig.getInstance().restoreReloadState();
        ZsFbRemoteConfig.getInstance().fetchRemoteConfig();
    }

    @Override
    public void scrollToProgress(float progress) {
        if(overlay != null) {
            overlay.endScroll2(progress);
        }
    }

    @Override
    public String getPageName() {
        return ZsSpUtil.getString("zs_sp_key_headline_background", "");
    }

    @Override
    public void showOverlay(int reason){
        // The reason code is passed through unchanged; this class does not interpret it.
        if(overlay != null) overlay.showOverlay(reason);
    }

    @Override
    public void hideOverlay(int reason){
        if(overlay != null) overlay.hideOverlay(reason);
    }

    @Override
    public void cancelDialog() {
        if(overlay != null) overlay.cancelDialog();
    }

    @Override
    public void setScrollProgress(float progress){
        if(overlay != null) overlay.setScrollProgress(progress);
    }

    @Override
    public boolean isOverlayAttached() {
        return overlay.isOverlayVisible();
    }

    @Override
    public void setSystemBarMode(boolean logSwitch, boolean testConfig) {
        ZLog.LOG_SWITCH = logSwitch;
        Utils.setTestConfig(testConfig);
    }

    @Override
    public void loadAppData() {
        if(overlay != null) overlay.loadAppData();
    }

    @Override
    public boolean isLauncherDestroyed() {
        return TextUtils.isEmpty(ZsSpUtil.getString("newsCardData", ""));
    }

    @Override
    public boolean isActivityResumed() {
        return overlay.isActivityResumed();
    }

    public void destroyOverlay() {
        if(overlay == null) return;
        overlay.onDestroy();
        ZLog.i("OVERLAY Overlay", " onOverlayDestroy");
    }

    @Override
    public void setDarkMode(boolean darkMode) {
        if(overlay != null) overlay.detachFromWindow();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(overlay != null) overlay.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Routes through the public destroyOverlay, so the window's onDestroy and the log line run
        // on either path.
        destroyOverlay();
    }

    @Override
    public void onMultiWindowModeChanged(boolean inMultiMode) {
        if(overlay != null) overlay.dispatchMultiWindowModeChanged(inMultiMode);
    }

    @Override
    public void onPause() {
        if(overlay != null) overlay.onPause();
    }

    @Override
    public void onResume() {
        if(overlay != null) overlay.onResume();
    }

    @Override
    public void onStart() {
        if(overlay != null) overlay.onStart();
    }

    @Override
    public void onStop() {
        if(overlay != null) overlay.onStop();
    }

    @Override
    public void onTimeChange() {
        if(overlay != null) overlay.onTimeChange();
    }

    @Override
    public void resetOverlayState() {
        if(overlay != null) overlay.refreshNews();
    }

    @Override
    public void setOverlayScrollable(boolean scrollable) {
        if(overlay != null) overlay.setSystemBarMode(scrollable);
    }

    @Override
    public void startScroll() {
        if(overlay != null) overlay.beginScroll();
    }
}
